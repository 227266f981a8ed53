package com.jalbedor.ivideo.ui.main

import android.os.Bundle

import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog
import com.jalbedor.module.three.splash.SplashActivity

/**
 * Hosts MainFragment (the four tabs) in the content view; no layout of its own.
 */
class MainActivity : SMActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores MainFragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MainFragment())
                .commit()
        }
        CommonPrivacyPolicyDialog.show(this)
        SplashActivity.getAppSwitchConfig(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SplashActivity.clean(this)
    }
}
