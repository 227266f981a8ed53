package com.jalbedor.module.base.sm

// 自有广告 SDK 的 ID，运行时设置
object ADConstant {

    var REGISTER_ID = ""

    var CONFIG_ID = ""

    var APPID = ""

    var START_SCREEN = ""

    var LOCK_START_SCREEN = ""

    /**
     * True while the own splash ad is shown.
     */
    var IS_SCREEN = false

}
