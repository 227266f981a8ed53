/*
 * Answers and ends the phone's ringing call, choosing the platform route by SDK level. acceptCall
 * uses TelecomManager from Android O up; on older phones it sends a headset-hook key press as
 * media-button broadcasts. rejectCall uses TelecomManager.endCall from P up; below that it reaches
 * the telephony service's endCall through reflection. One shared instance comes from getInstance,
 * and it holds no state between calls.
 */
package com.jalbedor.ivideo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.KeyEvent

import com.blankj.utilcode.util.Utils

/**
 * Answers and ends the ringing call where InCallService's Call is not available.
 */
class CallManager private constructor() {

    companion object {
        /**
         * Built when the companion loads; getInstance hands out this one object.
         */
        private val instance = CallManager()

        @JvmStatic
        fun getInstance(): CallManager = instance
    }

    @SuppressLint("MissingPermission")
    fun acceptCall(ctx: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (ctx.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).acceptRingingCall()
        } else {
            // Older phones answer a ringing call on a headset-hook press.
            for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                // The press is sent as a down event followed by an up event, each in its own
                // broadcast.
                val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK))
                // Only receivers holding CALL_PRIVILEGED get this broadcast.
                ctx.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED")
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun rejectCall() {
        val ctx = Utils.getApp()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (ctx.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).endCall()
        } else {
            // Before P there is no public API: the hidden ITelephony.endCall (needs CALL_PHONE).
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // getITelephony is not public, so it is made accessible before being invoked on the
            // TelephonyManager.
            val telephony = TelephonyManager::class.java.getDeclaredMethod("getITelephony")
                .apply { isAccessible = true }.invoke(tm)
            telephony.javaClass.getMethod("endCall").invoke(telephony)
        }
    }
}
