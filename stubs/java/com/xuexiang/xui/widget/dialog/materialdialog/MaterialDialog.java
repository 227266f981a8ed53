// Stand-in for XUI's MaterialDialog (library not served by Maven Central): the builder calls the
// app makes, shown as an AppCompat AlertDialog with a title and two buttons.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private SingleButtonCallback mOnPositive;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        // Either button closes the dialog; the positive one runs its callback first.
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText,
                    (d, which) -> mOnPositive.onClick(dialog, DialogAction.POSITIVE));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, (DialogInterface.OnClickListener) null);
            dialog.show();
            return dialog;
        }
    }
}
