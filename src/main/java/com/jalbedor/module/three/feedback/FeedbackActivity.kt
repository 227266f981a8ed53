/*
 * Collects feedback text and a contact field, then submits both through ApiUtils.feedBack once the
 * content is non-empty and the network is available. A text watcher recolors the submit button as
 * the content field empties or fills, but the click handler repeats the emptiness check itself.
 * The title bar's left click finishes the screen, and its text action opens a chat in the QQ
 * client.
 */
package com.jalbedor.module.three.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.NetWorkUtils
import com.jalbedor.module.base.utils.UtilsHelp
import com.jalbedor.module.three.R
import com.jalbedor.module.three.utils.ApiUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import me.jessyan.autosize.internal.CancelAdapt

@Route(path = "/three/feedback")
class FeedbackActivity : SMActivity(), CancelAdapt {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.feedback_title).setLeftClickListener { finish() }
        findViewById<TitleBar>(R.id.feedback_title).addAction(object : TitleBar.TextAction("客服") {
            override fun performAction(view: View) {
                // The chat link is attempted only when the package is reported installed;
                // otherwise a long toast asks the user to install it and nothing is launched.
                if (UtilsHelp.isQQClientAvailable(this@FeedbackActivity, "com.tencent.mobileqq")) {
                    val qq = "1234567890"
                    val url =
                        "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Launching only after isValidIntent means startActivity is never called with
                    // an intent that the helper rejects.
                    if (UtilsHelp.isValidIntent(this@FeedbackActivity, intent)) startActivity(intent)
                } else {
                    Toast.makeText(
                        this@FeedbackActivity, "检查到您手机没有安装QQ客户端，请安装后使用该功能", Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        val contentEditText = findViewById<EditText>(R.id.et_feedback_content)
        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The color follows the current length: typing the first character turns the button
            // blue and deleting the last one turns it gray, and the button stays clickable either
            // way.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_blue)
                } else {
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_gray)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val et_feedback_content = findViewById<EditText>(R.id.et_feedback_content)
            // Only a zero-length string is rejected here, so text made only of spaces still
            // reaches the network check.
            if (et_feedback_content.text.toString().isEmpty()) {
                ToastUtils.showShort("反馈内容不能为空！")
            } else if (NetWorkUtils.isNetWorkAvailable(this)) {
                // The contact text is sent without any check and may be empty; the result comes
                // back through OnApiResult.
                ApiUtils.feedBack(
                    findViewById<EditText>(R.id.et_feedback_contact).text.toString(),
                    findViewById<EditText>(R.id.et_feedback_content).text.toString(),
                    object : ApiUtils.OnApiResult {
                        override fun onSuccess(`object`: Any) {
                            // The screen closes only on success; a failure is shown and leaves it
                            // open.
                            ToastUtils.showShort("谢谢您的反馈！")
                            finish()
                        }

                        // On failure the message passed by ApiUtils is shown as it is.
                        override fun onFailure(msg: String) { ToastUtils.showShort(msg) }
                    })
            } else {
                ToastUtils.showShort("无网络连接！")
            }
        }
    }
}
