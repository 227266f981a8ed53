package com.jalbedor.module.three.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalbedor.module.base.SMActivity

/**
 * Shows the page at the extra "uri".
 */
@Route(path = "/three/web")
open class WebActivity : SMActivity() {

    open fun url(): String? = intent.getStringExtra("uri")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        // Links open in this page, not in a browser.
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(url() ?: "")
    }
}
