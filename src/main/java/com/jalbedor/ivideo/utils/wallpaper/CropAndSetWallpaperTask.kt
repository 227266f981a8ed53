package com.jalbedor.ivideo.utils.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.LogUtils

/**
 * Crops the provider's picture to cropRect, turns it by rotation degrees, scales it to
 * width x height and sets it as wallpaper; onEnd gets true on success, on the main thread.
 */
class CropAndSetWallpaperTask(
    private val provider: InputStreamProvider,
    context: Context,
    private val cropRect: RectF,
    private val rotation: Int,
    private val width: Int,
    private val height: Int,
    private val onEnd: OnEndCropHandler
) {
    private val context = context.applicationContext

    fun interface OnEndCropHandler {
        fun run(result: Boolean)
    }

    /**
     * Runs on a background thread. which: WallpaperManager.FLAG_SYSTEM and/or FLAG_LOCK.
     */
    fun execute(which: Int) {
        Thread {
            val result = try {
                val src = provider.openInputStream().use { BitmapFactory.decodeStream(it) }
                val rect = Rect()
                cropRect.roundOut(rect)
                rect.intersect(0, 0, src.width, src.height)
                val turn = Matrix().apply { postRotate(rotation.toFloat()) }
                val cropped = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height(), turn, true)
                val scaled = Bitmap.createScaledBitmap(cropped, width, height, true)
                val manager = WallpaperManager.getInstance(context)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(scaled, null, true, which)
                } else {
                    manager.setBitmap(scaled)
                }
                true
            } catch (e: Exception) {
                LogUtils.e(e)
                false
            }
            Handler(Looper.getMainLooper()).post { onEnd.run(result) }
        }.start()
    }
}
