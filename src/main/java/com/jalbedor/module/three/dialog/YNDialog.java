/*
 * Shows a yes/no confirmation dialog. Callers chain the setters for message, title and button
 * labels before showing it, because onCreate reads those fields only once, when it inflates the
 * layout. Either button calls the matching OnClick method and then dismisses the dialog. The
 * dialog cannot be cancelled by default.
 */
package com.jalbedor.module.three.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.text.HtmlCompat;

import com.jalbedor.module.three.R;

public class YNDialog extends AppCompatDialog {
    private String mMsg;
    private String mTitle;
    private Context mContext;
    /**
     * Must be non-null, because both button listeners call it without a check.
     */
    OnClick onClick;
    private String yBtn;
    private String nBtn;

    public YNDialog(Context context, OnClick onClick) {
        // Starts with no message, so the layout's own text stays unless setMsg is called before
        // showing.
        this(context, null, onClick);
    }

    public YNDialog(Context context, String msg, OnClick onClick) {
        super(context, R.style.SmDialog);
        mContext = context;
        this.onClick = onClick;
        this.mMsg = msg;
    }

    public YNDialog setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public YNDialog setYBtn(String yBtn) {
        this.yBtn = yBtn;
        return this;
    }

    public YNDialog setNBtn(String nBtn) {
        this.nBtn = nBtn;
        return this;
    }

    public YNDialog setTitle(String msg) {
        this.mTitle = msg;
        return this;
    }

    /**
     * Kept so onCreate can apply it again after setting the content. Left false, neither a back
     * press nor a touch outside the dialog dismisses it.
     */
    boolean cancelable = false;

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.three_dialog_delete, null);
        setContentView(inflate);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Button bt_left = inflate.findViewById(R.id.bt_left);
        Button bt_right = inflate.findViewById(R.id.bt_right);


        // The message is parsed as HTML in legacy mode, so markup such as bold tags renders. A
        // null or empty message leaves the layout's default text.
        if (!TextUtils.isEmpty(mMsg)) {
            TextView dialog_msg = inflate.findViewById(R.id.dialog_msg);
            Spanned spanned = HtmlCompat.fromHtml(mMsg, HtmlCompat.FROM_HTML_MODE_LEGACY);
            dialog_msg.setText(spanned);
        }
        // The title view is made visible only when a title is set.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView dialog_title = inflate.findViewById(R.id.dialog_title);
            dialog_title.setText(mTitle);
            inflate.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(yBtn)) {
            bt_right.setText(yBtn);
        }
        if (!TextUtils.isEmpty(nBtn)) {
            bt_left.setText(nBtn);
        }
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        bt_left.setOnClickListener(view -> {
            onClick.onN();
            YNDialog.this.dismiss();
        });
        bt_right.setOnClickListener(view -> {
            onClick.onY();
            YNDialog.this.dismiss();
        });
    }

    public interface OnClick {
        void onY();

        void onN();
    }

    /**
     * Gives empty defaults, so callers can override only the button they care about.
     */
    public static abstract class OnDefClick implements OnClick {

        @Override
        public void onY() {
        }

        @Override
        public void onN() {
        }
    }
}
