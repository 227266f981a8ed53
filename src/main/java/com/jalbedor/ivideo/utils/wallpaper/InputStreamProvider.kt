package com.jalbedor.ivideo.utils.wallpaper

import android.content.Context
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import java.io.InputStream

/**
 * Opens a picture by its uri, as often as needed.
 */
class InputStreamProvider private constructor(private val context: Context, private val uri: Uri) {

    companion object {
        fun fromUri(ctx: Context, uri: Uri): InputStreamProvider = InputStreamProvider(ctx.applicationContext, uri)
    }

    fun openInputStream(): InputStream = context.contentResolver.openInputStream(uri)!!

    /**
     * The EXIF orientation as degrees clockwise (0, 90, 180 or 270).
     */
    fun getRotationFromExif(ctx: Context): Int =
        ctx.contentResolver.openInputStream(uri)!!.use { ExifInterface(it).rotationDegrees }
}
