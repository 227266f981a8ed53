/*
 * Shows a privacy consent dialog that cannot be cancelled until the user accepts it. The
 * companion's show reads a stored boolean; when that is false or absent, it builds the dialog with
 * callbacks that write the user's choice back under the same key. Rejecting stores false, so the
 * dialog appears again on the next show. The dialog body mixes plain text with two clickable
 * spans, each routing to a web page with the address of its agreement.
 */
package com.jalbedor.module.three.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R

class CommonPrivacyPolicyDialog(val mContext: Context, var onClick: OnClick) : Dialog(mContext) {

    companion object {

        fun show(act: SMActivity) {
            // The default false means a first launch with no stored entry shows the dialog.
            val accepted = SPUtils.getInstance().getBoolean("CommonPrivacyPolicyDialog", false)
            if (!accepted) {

                CommonPrivacyPolicyDialog(act, object : OnClick {
                    override fun onLeftClick() {
                        SPUtils.getInstance().put("CommonPrivacyPolicyDialog", false)
                    }

                    override fun onRight() {
                        SPUtils.getInstance().put("CommonPrivacyPolicyDialog", true)
                    }
                }).show()

            }
        }

        /**
         * Key into usersLink that picks which user agreement opens; it is read when the span is
         * clicked, and a key missing from the map passes a null uri.
         */
        var CommonDialogUserLink: String = "sm"

        val usersLink: MutableMap<String, String> = mutableMapOf()

        init {
            usersLink["sm"] = "http://agreements.example/content/agreement/user_agreement.html"
            usersLink["bx"] = "http://agreements.example/content/agreement/user_bxagreement.html"
            usersLink["sf"] = "http://agreements.example/content/agreement/user_sfagreement.html"
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(mContext, R.layout.common_dialog_privacy_policy, null)
        setContentView(view)
        // Neither back nor an outside touch dismisses the dialog, so only the two buttons close
        // it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val bt1 = view.findViewById<Button>(R.id.bt_left)//拒绝
        val bt2 = view.findViewById<Button>(R.id.bt_right)//同意
        val tv = view.findViewById<TextView>(R.id.tv_privacy_content)

        val spannableString1 = SpannableString("《用户协议》")
        val spannableString2 = SpannableString("《隐私政策》")

        val myClickableSpan1 = MyClickableSpan("《用户协议》", mContext)
        val myClickableSpan2 = MyClickableSpan("《隐私政策》", mContext)
        // Each span covers its whole bracketed title, so every character of the title is
        // clickable.
        spannableString1.setSpan(myClickableSpan1, 0, spannableString1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString2.setSpan(myClickableSpan2, 0, spannableString2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // The app name appears three times here and once more in c2; the two spans are appended
        // between these parts, joined by the conjunction.
        val c = "欢迎使用" + AppUtils.getAppName() + "!" + AppUtils.getAppName() + "非常重视您的隐私和个人信息保护。在您使用" + AppUtils.getAppName() + "前，请认真阅读"
        val c2 = ", 您同意并接受全部条款后方可开始使用" + AppUtils.getAppName() + "。"

        tv.text = c
        tv.append(spannableString1)
        tv.append("及")
        tv.append(spannableString2)
        tv.append(c2)

        //设置点击事件后，必须设置这个方法
        tv.movementMethod = LinkMovementMethod.getInstance()

        // Each button reports the choice through onClick before dismissing, so the caller's
        // callback decides what is stored.
        bt1.setOnClickListener {
            onClick.onLeftClick()
            dismiss()
        }

        bt2.setOnClickListener {
            onClick.onRight()
            dismiss()
        }


    }

    inner class MyClickableSpan(internal var str: String, internal var context: Context) : ClickableSpan() {

        //更改超链接文字的颜色
        override fun updateDrawState(ds: TextPaint) {
            // 0xFFFF1C58 is a Long literal because it exceeds Int.MAX_VALUE; toInt keeps the low
            // 32 bits as the ARGB int the paint needs. Only the colour is changed, so the default
            // underline is not drawn.
            ds.color = 0xFFFF1C58.toInt()//改变文字颜色
        }

        override fun onClick(widget: View) {
            val post = ARouter.getInstance().build("/three/web")
            // Chooses by the span's text: the user-agreement title maps through usersLink, and any
            // other text opens the fixed privacy page.
            if (str.contains("用户协议")) {
                post.withString("uri", usersLink[CommonDialogUserLink])
            } else {
                post.withString("uri", "http://agreements.example/content/agreement/privacy_agreement.html")
            }

            post.navigation()
        }

    }


    interface OnClick {

        fun onLeftClick()

        fun onRight()
    }

}
