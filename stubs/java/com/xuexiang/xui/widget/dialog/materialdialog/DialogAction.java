// Stand-in for XUI's MaterialDialog DialogAction (library not served by Maven Central): the button
// a callback is for.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE
}
