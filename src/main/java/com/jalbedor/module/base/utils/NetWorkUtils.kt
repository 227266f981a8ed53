/*
 * Reports whether the device has a connected active network, using ConnectivityManager's older
 * NetworkInfo API.
 */
package com.jalbedor.module.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {

    /**
     * 是否有已连接的网络
     */
    @Suppress("DEPRECATION")
    fun isNetWorkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network this is null, so the result is false.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
