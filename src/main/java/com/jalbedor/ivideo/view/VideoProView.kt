/*
 * Draws a circular progress ring with a play or pause icon in its centre. The ring has a grey full
 * circle, with a gradient arc over it whose sweep is mPro percent of 360 degrees, starting at the
 * 3 o'clock position. Setting mPro or isRun redraws the view at once. The two icon bitmaps are
 * decoded on each attach and recycled on detach.
 */
package com.jalbedor.ivideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.jalbedor.ivideo.R

import kotlin.math.sin

class VideoProView : View {

    var pauseBitmap: Bitmap? = null
    var playBitmap: Bitmap? = null
    var isRun = false
    set(value) {
        field = value
        invalidate()
    }
    /**
     * Percent of the ring to fill: the default 20 gives 20/100 × 360 = 72 degrees of arc.
     */
    var mPro = 20
    set(value) {
        field = value
        invalidate()
    }
    val mPaint = Paint()
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Decoded anew on every attach because onDetachedFromWindow recycles both.
        playBitmap =  BitmapFactory.decodeResource(resources, R.mipmap.ivideo_play)
        pauseBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ivideo_pause)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playBitmap?.recycle()
        pauseBitmap?.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            val vY = height/2f
            val vX = width/2f
            mPaint.isAntiAlias = true
            // CLEAR mode ignores the colour and wipes the canvas to transparent before each frame.
            drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
            mPaint.color =0xFF545454.toInt()
            mPaint.strokeWidth = SizeUtils.dp2px(3f).toFloat() //线宽
            mPaint.style = Paint.Style.STROKE
            // Insetting the oval by half the stroke keeps the whole stroke inside the view bounds.
            val padd = mPaint.strokeWidth / 2
            // The shader is reset because the previous frame left the sweep gradient on the shared
            // paint; without this the base ring would not be plain grey.
            mPaint.shader = null
            val oval = RectF(padd, padd, width - padd, height - padd)
            //画圆圈
            drawArc(oval, 0f, 360f, false, mPaint)
            //进行颜色渲染 扫描渲染
            val sweepGradient = SweepGradient(vX, vY, intArrayOf(0xFFEC448C.toInt(), 0xFF9235C3.toInt(), 0xFFEC448C.toInt()), null)
            mPaint.shader = sweepGradient
            val sweepPercent = mPro/100f
            //根据进度画圆弧//
            drawArc(RectF(padd, padd, width-padd, height-padd), 0f, 360*sweepPercent, false, mPaint)
            val x = SizeUtils.dp2px(8f)
            val y = SizeUtils.dp2px(8f)
            // kotlin.math.sin takes radians, so the factor is sin(45 rad) ≈ 0.85. At 3 px per dp,
            // 8dp = 24px gives hr ≈ 20.4px, so the icon box is about 41px square.
            val hr = x * sin(45.0).toFloat()
            val wr = y * sin(45.0).toFloat()
            // The play icon shows while stopped and the pause icon while running.
            if(!isRun){
                playBitmap?.run {
                    // Inside the Bitmap run block, width and height are the bitmap's, so src
                    // covers the whole image, which is scaled into des.
                    val src = Rect(0, 0, width, height)
                    val des = RectF(vX - hr, vY - wr, vX + hr, vY + wr)
                    canvas.drawBitmap(this, src, des, mPaint)
                }
            }else{
                pauseBitmap?.run {
                    val src = Rect(0, 0, width, height)
                    val des = RectF(vX - hr, vY - wr, vX + hr, vY + wr)
                    canvas.drawBitmap(this, src, des, mPaint)
                }
            }

        }
    }

}
