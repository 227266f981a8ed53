/*
 * Menu screen whose title bar's left button closes it, while each of its three rows opens a page
 * by ARouter path (feedback, about, service). No state is kept; every click builds and navigates a
 * fresh route.
 */
package com.jalbedor.module.three

import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jalbedor.module.base.SMActivity
import com.xuexiang.xui.widget.actionbar.TitleBar

class ThreeActivity : SMActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_activity_main)
        initView()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.three_title).setLeftClickListener { finish() }
        findViewById<RelativeLayout>(R.id.main_feedback).setOnClickListener {
            ARouter.getInstance().build("/three/feedback").navigation()
        }
        findViewById<RelativeLayout>(R.id.main_about).setOnClickListener {
            ARouter.getInstance().build("/three/about").navigation()
        }
        findViewById<RelativeLayout>(R.id.main_service).setOnClickListener {
            ARouter.getInstance().build("/three/service").navigation()
        }
    }
}
