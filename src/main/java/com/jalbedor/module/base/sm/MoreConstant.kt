/*
 * One shared object, so every reader sees the latest assignment of these IDs.
 */
package com.jalbedor.module.base.sm

// 广告平台 ID，运行时设置
object MoreConstant {

    var TTAD_APPID = ""

    var CODEID = ""

    var APPID = ""

    var POSID = ""

}
