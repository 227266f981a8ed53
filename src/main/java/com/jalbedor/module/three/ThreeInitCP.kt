/*
 * Module start-up hook that sets up the ad manager holder with the application context, only when
 * TextUtils.isEmpty reports MoreConstant.TTAD_APPID as neither null nor zero-length.
 */
package com.jalbedor.module.three

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.jalbedor.module.base.SMModuleInit
import com.jalbedor.module.base.sm.MoreConstant
import com.jalbedor.module.three.splash.TTAdManagerHolder

class ThreeInitCP : SMModuleInit() {

    override fun init() {
        if (!TextUtils.isEmpty(MoreConstant.TTAD_APPID)) {
            TTAdManagerHolder.init(Utils.getApp())
        }
    }
}
