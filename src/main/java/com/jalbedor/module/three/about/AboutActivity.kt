/*
 * Screen routed at /three/about that shows the app's version name from AppUtils and closes when
 * the title bar's left button is pressed.
 */
package com.jalbedor.module.three.about

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R
import com.xuexiang.xui.widget.actionbar.TitleBar
import me.jessyan.autosize.internal.CancelAdapt

@Route(path = "/three/about")
class AboutActivity : SMActivity(), CancelAdapt {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_activity_about)
        initView()
    }

    private fun initView() {
        val vers = findViewById<TextView>(R.id.three_version)
        vers.text = AppUtils.getAppVersionName()
        findViewById<TitleBar>(R.id.about_title).setLeftClickListener { finish() }
    }


}
