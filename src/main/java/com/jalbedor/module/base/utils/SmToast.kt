package com.jalbedor.module.base.utils

import android.widget.Toast
import com.blankj.utilcode.util.Utils

object SmToast {

    /**
     * Shown on the app context, so it needs no activity. Call it on the main thread.
     */
    fun toast(msg: String) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
