/*
 * Small helpers for debug logging and for checking whether a package is installed or an intent has
 * an activity to open it.
 */
package com.jalbedor.module.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

object UtilsHelp {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * 是否安装了该包名的应用
     */
    fun isQQClientAvailable(context: Context, pkg: String): Boolean {
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
        // line means it is installed. This works for whatever package name is passed.
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 是否有页面能打开该 intent
     */
    fun isValidIntent(context: Context, intent: Intent): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }
}
