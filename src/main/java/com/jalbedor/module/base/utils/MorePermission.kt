/*
 * Checks four special Android permissions against whichever activity is currently on top:
 * modifying system settings, drawing over other apps, notification listener access and
 * do-not-disturb policy access. Each check returns false when there is no top activity. When isReq
 * is true and the permission is missing, the user is sent toward the matching system settings
 * screen. For three of the checks this happens only after they confirm a dialog. The result only
 * reflects the state at call time, so callers must check again after the user returns.
 */
package com.jalbedor.module.base.utils

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

object MorePermission {


    /**
     * 判断时候有修改系统权限
     */
    fun canWrite(isReq: Boolean = true): Boolean {
        // Without a top activity there is nothing to check against or show a dialog on, so this
        // reports not granted.
        val topActivity = ActivityUtils.getTopActivity() ?: return false
        // 是否请求了写入权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(topActivity)) {
                // The dialog does not block, so false is returned at once while the dialog is
                // still on screen.
                if (isReq) {
                    MaterialDialog.Builder(topActivity)
                            .title("开启此功能需要获取'允许修改系统设置' 权限")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { _, _ ->
                                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + topActivity.packageName))
                                // Request code 500 comes back to the top activity's
                                // onActivityResult, and the "package:" URI opens the screen for
                                // this app specifically.
                                topActivity.startActivityForResult(intent, 500)
                            }.show()
                }
                return false
            }
        }
        // Below API 23 no runtime check is made and the permission is treated as granted.
        return true
    }


    /**
     * 判断时候有在其他应用层显示
     */
    fun canDraw(isReq: Boolean = true): Boolean {
        val topActivity = ActivityUtils.getTopActivity() ?: return false
        // 是否获得了悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(topActivity)) {
                return true
            }
            if (isReq) {
                MaterialDialog.Builder(topActivity)
                        .title("开启此功能需要获取'允许显示在其它应用上层' 权限")
                        .positiveText("确认")
                        .negativeText("取消").onPositive { _, _ ->
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + topActivity.packageName))
                            // Request code 101 is returned to the top activity's onActivityResult.
                            topActivity.startActivityForResult(intent, 101)
                        }.show()
            }
            return false
        }
        return true
    }


    /**
     * 判断时候有通知监听权限
     */
    fun canNotification(isReq: Boolean = true): Boolean {
        val topActivity = ActivityUtils.getTopActivity() ?: return false
        val resolver = topActivity.contentResolver
        // The value is a colon-separated list of flattened component names, and only their package
        // parts are compared with this app's package.
        val flat = Settings.Secure.getString(resolver, "enabled_notification_listeners")
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":".toRegex()).toTypedArray()
            for (s in names) {
                val cn = ComponentName.unflattenFromString(s)
                if (AppUtils.getAppPackageName() == cn.packageName) {
                    return true
                }
            }
        }
        if (isReq) {
            // This opens the listener settings directly, with no confirmation dialog and no
            // request code, on every call that finds access missing.
            topActivity.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
        return false
    }


    /**
     * 判断时候有勿扰权限
     */
    fun canDisturb(isReq: Boolean = true): Boolean {
        val topActivity = ActivityUtils.getTopActivity() ?: return false
        val notificationManager = topActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notificationManager.isNotificationPolicyAccessGranted) {
                return true
            }
            if (isReq) {
                MaterialDialog.Builder(topActivity)
                        .title("开启此功能需要开启'勿扰' 权限")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive { _, _ ->
                            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            // This uses request code 101, the same code canDraw uses, so a result
                            // handler cannot tell the two apart by code alone.
                            topActivity.startActivityForResult(intent, 101)
                        }.show()
            }
            return false
        }
        return true
    }


}
