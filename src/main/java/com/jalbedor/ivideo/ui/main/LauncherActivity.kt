package com.jalbedor.ivideo.ui.main

import android.content.Intent

import com.jalbedor.module.three.splash.SplashActivity

/**
 * The app's start: module three's splash (ad switch, ads), then the main screen.
 */
class LauncherActivity : SplashActivity() {

    override fun gotoMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
