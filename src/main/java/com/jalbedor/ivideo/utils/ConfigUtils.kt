package com.jalbedor.ivideo.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.provider.MediaStore

import com.blankj.utilcode.util.SPStaticUtils

/**
 * Sets the phone's ringtone and remembers which file it is.
 */
object ConfigUtils {
    private const val KEY_RINGTONE = "my_ringtone"

    /**
     * The file gets a media-store row marked as a ringtone (updated if one exists for the path,
     * inserted otherwise), and that row becomes the default ringtone. Needs WRITE_SETTINGS.
     */
    fun setMyRingtone(ctx: Context, path: String, name: String) {
        val resolver = ctx.contentResolver
        val table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, path)
            put(MediaStore.MediaColumns.TITLE, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
            put(MediaStore.Audio.Media.IS_RINGTONE, true)
        }
        val old = resolver.query(table, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null)?.use {
            if (it.moveToFirst()) ContentUris.withAppendedId(table, it.getLong(0)) else null
        }
        val uri = if (old != null) {
            resolver.update(old, values, null, null)
            old
        } else {
            resolver.insert(table, values)
        }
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
