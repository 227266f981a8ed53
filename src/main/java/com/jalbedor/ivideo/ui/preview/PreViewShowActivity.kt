/*
 * Shows an incoming-call screen over the lock screen, with the caller's number, a carrier label
 * and answer and hang-up buttons. onCreate sets the window and keyguard flags, registers the
 * activity on the MSSService and CallService event buses, and starts a one-second ticker that
 * shows the time elapsed since mInitData. From API 23 the buttons act on CallService.mCall; below
 * that they go through premission and CallManager. String events from either bus close the screen
 * or mark the call active, and onDestroy unregisters from both buses and stops the ticker.
 */
package com.jalbedor.ivideo.ui.preview

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telecom.VideoProfile
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.TimeUtils
import com.google.common.eventbus.Subscribe
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.service.CallService
import com.jalbedor.ivideo.service.MSSService
import com.jalbedor.ivideo.utils.CallManager
import com.jalbedor.module.base.expand.premission

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 预览界面
 * 显示来电号码
 */
class PreViewShowActivity :PreViewActivity() {
    /**
     * Start point for the elapsed-time text; the "active" event resets it, so from then on the
     * text counts from the moment the call went active.
     */
    private var mInitData = Date()
    /**
     * setNumber tries the three patterns in the order telecom, unicom, mobile. Each accepts 11
     * digits starting with 1, e.g. "13312345678" matches here through "33" followed by 8 digits.
     */
    private val CHINA_TELECOM_PATTERN ="""(^1(33|53|77|8[019])\d{8}$)|(^1700\d{7}$)"""
    private val CHINA_UNICOM_PATTERN = """(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\d{8}$)|(^1709\d{7}$)"""
    private val CHINA_MOBILE_PATTERN = """(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\d{8}$)|(^1705\d{7}$)"""
    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
        // From API 27 the activity methods take the place of the window flags used in the else
        // branch; the empty dismiss callback means the unlock result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val keyguardManager =
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            setTurnScreenOn(true)
            setShowWhenLocked(true)
            keyguardManager.requestDismissKeyguard(
                this,
                object : KeyguardManager.KeyguardDismissCallback() {})
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        super.onCreate(savedInstanceState)
        // Registering on both buses lets onEvent receive messages from either service.
        MSSService.event.register(this)
        CallService.event.register(this)
        // Emits every second on the main thread, and each tick rewrites preViewTime with the span
        // between now and mInitData at precision 4; the safe call skips the update when the view
        // is absent.
        mLoop = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { 
                findViewById<TextView>(R.id.preViewTime)?.text = TimeUtils.getFitTimeSpan(Date(),mInitData,4)
            }
    }

    override fun loadView() {
        // Hides the preview-only controls, leaving just the call buttons.
        findViewById<LinearLayout>(R.id.preview_btn).visibility = View.GONE
        findViewById<CardView>(R.id.ll_set).visibility = View.GONE
        findViewById<ImageView>(R.id.preview_back).visibility = View.GONE
        setCallClick()
    }

    /**
     * 设置通话点击事件
     */
    private fun setCallClick() {
        findViewById<ImageView>(R.id.call_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                /**
                 * 高版本直接通过 Call 接听
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // On a null mCall nothing happens.
                    CallService.mCall?.answer(VideoProfile.STATE_AUDIO_ONLY)
                }else{
                    // Below API 23 the answer goes through premission with request code 101, which
                    // is given the ANSWER_PHONE_CALLS permission and the CallManager answer
                    // lambda.
                    premission(mutableListOf<String>(android.Manifest.permission.ANSWER_PHONE_CALLS),"需要接听电话权限",101,{
                        /**
                         * 低版本通过 CallManager 接听
                         */
                        CallManager.getInstance().acceptCall(this@PreViewShowActivity)
                    })
                }
            }

        })
        findViewById<ImageView>(R.id.end_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // From API 23 hanging up disconnects the current Call; nothing happens if mCall is
                // null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    CallService.mCall?.disconnect()
                }else{
                    premission(mutableListOf<String>(android.Manifest.permission.CALL_PHONE),"需要挂断电话权限",101,{
                        /**
                         * 低版本通过 CallManager 挂断
                         */
                        CallManager.getInstance().rejectCall()
                    })
                }
            }

        })

        //设置界面，初始化时需要设置电话号码
        if (this.intent.hasExtra("number")){
            var number = this.intent.getStringExtra("number")
            setNumber(number)


        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
               var call = CallService.mCall?.details
                // The handle is a URI such as "tel:13312345678"; splitting on ":" and taking the
                // last piece yields "13312345678". With no call this gives "", which setNumber
                // labels as unknown. Below API 23 with no extra, setNumber is not called at all.
                var number = call?.handle?.toString()?.split(":")?.lastOrNull() ?: ""
                setNumber(number)
            }

        }

    }

    /**
     * 屏蔽 HOME 和 返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false without calling super stops BACK from running its default finish.
        if(keyCode == KeyEvent.KEYCODE_HOME
            || keyCode == KeyEvent.KEYCODE_BACK){
            return false
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * 设置号码及运营商
     */
    private fun setNumber(number: String) {
        findViewById<TextView>(R.id.preViewNumber).text = number
        // An empty number or one that matches no pattern gets the same unknown label.
        if (TextUtils.isEmpty(number)){
            findViewById<TextView>(R.id.preViewLocal).text = "未知号码"
        }else if(CHINA_TELECOM_PATTERN.toRegex().matches(number)){
            findViewById<TextView>(R.id.preViewLocal).text = "中国电信"
        }else if(CHINA_UNICOM_PATTERN.toRegex().matches(number)){
            findViewById<TextView>(R.id.preViewLocal).text = "中国联通"
        }else if(CHINA_MOBILE_PATTERN.toRegex().matches(number)){
            findViewById<TextView>(R.id.preViewLocal).text = "中国移动"
        }else{
            findViewById<TextView>(R.id.preViewLocal).text = "未知号码"
        }
    }


    /**
     * Handle to the one-second ticker, kept so onDestroy can stop it.
     */
    var mLoop : Disposable ? =null


    //根据通话事件更新界面或关闭界面
    @Subscribe
    fun onEvent(msg : String){
        // "finish", "call_start" and "call_stop" all close the screen. "active" restarts the timer
        // and hides the answer button, since the call is already answered. Any other string is
        // ignored.
        when(msg){
            "finish" -> { finish() }
            "call_start"->{ finish()}
            "active"->{
                mInitData = Date()
                findViewById<ImageView>(R.id.call_btn).visibility = View.GONE

            }
            "call_stop"->{                    finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MSSService.event.unregister(this)
        CallService.event.unregister(this)
        // Disposing stops the ticker, so it no longer updates views after the activity is
        // destroyed.
        if (mLoop != null && mLoop?.isDisposed != true){
            mLoop?.dispose()

        }


    }
}
