package com.jalbedor.ivideo.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.provider.MediaStore

import com.blankj.utilcode.util.SPStaticUtils

import java.io.File

/**
 * Sets the phone's ringtone and remembers which file it is.
 */
object ConfigUtils {
    private const val KEY_RINGTONE = "my_ringtone"

    /**
     * The file gets a media-store row marked as a ringtone (the row of that file name if one
     * exists, inserted otherwise), the store gets a copy of the file (it takes no outside path
     * since Android 10), and that row becomes the default ringtone. Needs WRITE_SETTINGS.
     */
    fun setMyRingtone(ctx: Context, path: String, name: String) {
        val resolver = ctx.contentResolver
        val table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.TITLE, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.IS_RINGTONE, true)
        }
        val old = resolver.query(table, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(file.name), null)?.use {
            if (it.moveToFirst()) ContentUris.withAppendedId(table, it.getLong(0)) else null
        }
        val uri = old ?: resolver.insert(table, values)!!
        resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, uri)
        SPStaticUtils.put(KEY_RINGTONE, path)
    }

    /**
     * The path last set by setMyRingtone, or "" when none.
     */
    fun getMyRingtone(): String = SPStaticUtils.getString(KEY_RINGTONE)

    /**
     * Forgets the stored path (a call-show video brings its own sound).
     */
    fun cleanRingtone() {
        SPStaticUtils.remove(KEY_RINGTONE)
    }
}
