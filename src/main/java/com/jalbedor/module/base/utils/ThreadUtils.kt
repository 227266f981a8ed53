/*
 * Runs a block off the main thread through a zero-delay RxJava timer and posts its result back to
 * the main looper through the shared mHandler. backToMainLoading wraps that hop in a loading
 * dialog, and backToMainToBack adds a second background hop after the main-thread step.
 */
package com.jalbedor.module.base.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.blankj.utilcode.util.ActivityUtils
import com.jalbedor.module.base.dialog.SmLoadingDialog

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

object ThreadUtils {

    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Observable.timer runs on RxJava's computation scheduler, so block runs off the main thread.
     * If block throws, main is never called.
     */
    fun <T> backToMain( block : () -> T, main: (T) -> Unit) {
        Observable.timer(0, TimeUnit.SECONDS)
                .subscribe({
                    val back1 = block()
                    mHandler.post {
                        main(back1)
                    }
                },{
                    it.printStackTrace()
                })
    }

    /**
     * Shows the dialog on the top activity before the work starts, so it must be called on the
     * main thread; an empty or null msg uses the constructor without a message. The dialog is
     * dismissed on the main thread before main runs, or on failure, in which case main is skipped.
     */
    fun <T> backToMainLoading(msg : String? = "",back : () -> T, main: (T) -> Unit) {

        val dialog = if (TextUtils.isEmpty(msg)) {
            SmLoadingDialog(ActivityUtils.getTopActivity())
        }else{
            SmLoadingDialog(ActivityUtils.getTopActivity(),msg)
        }

        dialog.show()
        Observable.timer(0, TimeUnit.SECONDS)
                .subscribe({
                    val back1 = back()
                    mHandler.post {
                        dialog.dismiss()
                        main(back1)
                    }
                },{
                    mHandler.post {
                        if (dialog.isShowing){
                            dialog.dismiss()
                        }
                    }
                    it.printStackTrace()
                })
    }

    /**
     * back：在子线程执行 main：在主线程执行 back2：在子线程执行
     */
    fun <A,B> backToMainToBack(back : () -> A, main: (A) -> B, back2: (B) -> Unit) {
        Observable.timer(0, TimeUnit.SECONDS)
                .subscribe({
                    val a = back()
                    mHandler.post {
                        // main runs outside RxJava here, so an exception it throws reaches the
                        // main looper rather than either error handler.
                        val b = main(a)
                        Observable.timer(0, TimeUnit.SECONDS)
                                .subscribe({
                                    back2(b)
                                },{
                                    it.printStackTrace()
                                })
                    }
                },{
                    it.printStackTrace()
                })
    }
}
