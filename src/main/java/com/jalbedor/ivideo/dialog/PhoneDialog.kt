/*
 * Dialog built on the application context rather than an activity, so its window is given an
 * overlay type (TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before) and then
 * inflates ivideo_fragment_mine.
 */
package com.jalbedor.ivideo.dialog

import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialog

import com.blankj.utilcode.util.Utils
import com.jalbedor.ivideo.R

class PhoneDialog : AppCompatDialog(Utils.getApp(), R.style.Theme_AppCompat_Dialog) {
    init {
        window!!.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ivideo_fragment_mine)
    }
}
