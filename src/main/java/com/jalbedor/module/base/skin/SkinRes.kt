package com.jalbedor.module.base.skin

import com.blankj.utilcode.util.SPStaticUtils
import com.wind.me.xskinloader.SkinManager

object SkinRes {

    /**
     * Runs after BaseApp has tried the saved skin, which it forgets when loading fails: with no
     * skin saved none is loaded, and the skin loader goes back to the app's own resources.
     */
    fun init() {
        if (SPStaticUtils.getString("skin").isNullOrEmpty()) {
            SkinManager.get().restoreToDefaultSkin()
        }
    }
}
