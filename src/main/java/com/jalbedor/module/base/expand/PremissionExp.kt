/*
 * Runs a callback once a set of permissions is held, for an Activity or a Fragment. If all are
 * already granted the callback runs at once; otherwise it asks through EasyPermissions with msg as
 * the rationale, and when the host is an SMActivity the callback is first stored in its
 * mPermissionCall for later.
 */
package com.jalbedor.module.base.expand

import android.app.Activity
import androidx.fragment.app.Fragment
import com.jalbedor.module.base.SMActivity
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 *
 *
 * 判断是否同意了权限
 */
fun Activity.premission(pre: MutableList<String>, msg: String, reqCode: Int, back: () -> Unit) {
    if (EasyPermissions.hasPermissions(this, *pre.toTypedArray())) {
        back.invoke()
    } else {
        if (this is SMActivity) {
            this.mPermissionCall = Runnable {
                back.invoke()
            }
        }
        EasyPermissions.requestPermissions(
            this,
            msg,
            reqCode,
            *pre.toTypedArray()
        )

    }
}

fun Fragment.premission(pre: MutableList<String>, msg: String, reqCode: Int, back: () -> Unit) {
    // A detached fragment has no activity, so nothing is checked, requested or run.
    val activity = this.activity ?: return
    if (EasyPermissions.hasPermissions(activity, *pre.toTypedArray())) {
        back.invoke()
    } else {
        if (activity is SMActivity) {
            activity.mPermissionCall = Runnable {
                back.invoke()
            }
        }
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, reqCode, *pre.toTypedArray())
                .setRationale(msg)
                .setPositiveButtonText("去设置")
                .setNegativeButtonText("坚持不给")
                .build())
    }
}
