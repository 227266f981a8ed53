/*
 * Draws a row of thin vertical bars rising from the bottom edge to random heights, tinted by a
 * vertical gradient, and redraws them every 300 ms while isRun is true. Attaching to a window
 * starts an Rx timer on the main thread. Detaching disposes the timer and clears it, so a later
 * attach can start a fresh one. Callers start and stop the animation by toggling isRun.
 */
package com.jalbedor.ivideo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.blankj.utilcode.util.SizeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.random.Random

class VideoAnimView : View {

    private val mPaint = Paint()
    private var subscribe: Disposable? = null
    var isRun = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Guard so a repeated attach without a detach never starts a second timer.
        if (subscribe!=null) return
        subscribe = Observable.interval(300,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The timer keeps ticking while isRun is false; it only skips the redraw, so bars
                // freeze at their last heights.
                if(isRun){
                    invalidate()
                }
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscribe?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        // Clearing the field lets the guard in onAttachedToWindow pass on the next attach.
        subscribe = null
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let { mCanvas->
            val dp = SizeUtils.dp2px(3f).toFloat()
            mPaint.strokeWidth = SizeUtils.dp2px(3f).toFloat()
            // mY is still 0 when the shader below is built, so the gradient always spans the full
            // view height from bottom to top.
            var mY = 0f
            var mX = 0f
            mPaint.color = Color.WHITE
            val shader = LinearGradient(0f, height.toFloat(), 0f, mY, 0xFF9235C3.toInt(), 0xFFEC448C.toInt(), Shader.TileMode.REPEAT)
            mPaint.shader = shader
            var i = 0
            while (mX < width) {
                // Each frame picks new tops in [0, height), which is what makes the bars appear to
                // jump.
                mY = Random.nextInt(height).toFloat()
                // The x is shifted by half the stroke so the bar covers mX to mX + 3dp; with 3dp =
                // 9px, bar i covers 18i to 18i + 9.
                mCanvas.drawLine(mX + mPaint.strokeWidth / 2, height.toFloat(), mX + mPaint.strokeWidth / 2, mY, mPaint)
                i++
                mX = i * (mPaint.strokeWidth + dp)
            }
        }
    }
}
