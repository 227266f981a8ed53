// Stand-in for XUI's BaseDialog (library not served by Maven Central): a title-less Dialog whose
// content is the given layout.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
