/*
 * InCallService that, when a call is added, stores it in the shared mCall, registers a state
 * callback and launches PreViewShowActivity in a new task with a "from" extra naming this service.
 * The callback posts "active" on the shared Guava EventBus when a call becomes active, and
 * removing a call unregisters the callback, clears mCall and posts "finish", so subscribers on
 * event learn of both.
 */
package com.jalbedor.ivideo.service

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.google.common.eventbus.EventBus
import com.jalbedor.ivideo.ui.preview.PreViewShowActivity

class CallService : InCallService() {

    companion object {
        var mCall: Call? = null

        val event = EventBus()
    }

    override fun onCallAdded(call: Call?) {
        super.onCallAdded(call)
        call?.registerCallback(callBack)
        mCall = call
        // FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task to start into.
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            `package` = AppUtils.getAppPackageName()
            setClassName(AppUtils.getAppPackageName(), PreViewShowActivity::class.java.name)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("from", CallService::class.java.name)
        })
    }

    override fun onCallRemoved(call: Call?) {
        super.onCallRemoved(call)
        call?.unregisterCallback(callBack)
        mCall = null
        LogUtils.d("onCallRemoved")
        // Guava EventBus delivers synchronously on this thread to subscribers registered on event.
        event.post("finish")
    }

    /**
     * Although declared after the overrides, this property is initialized at construction, before
     * the system calls onCallAdded.
     */
    private val callBack = object : Call.Callback() {
        override fun onStateChanged(call: Call?, state: Int) {
            super.onStateChanged(call, state)
            LogUtils.w(call, state)
            when (state) {
                Call.STATE_DIALING -> {

                }
                Call.STATE_RINGING -> {

                }
                Call.STATE_NEW -> {

                }
                Call.STATE_HOLDING -> {

                }
                Call.STATE_ACTIVE -> {
                    event.post("active")
                }

            }
        }
    }
}
