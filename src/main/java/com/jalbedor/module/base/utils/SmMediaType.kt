/*
 * Maps a file to an OkHttp MediaType using its extension, falling back to a wildcard type when the
 * extension is unknown.
 */
package com.jalbedor.module.base.utils

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.UriUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object SmMediaType {

    // 根据文件扩展名获取 MediaType，未知类型时为 */*
    fun fromFile(file: File): MediaType? {
        // The extension is read from the file's URI string; for example, "photo.jpg" gives "jpg",
        // which maps to "image/jpeg".
        val fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(UriUtils.file2Uri(file).toString())
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl)
        return if (!TextUtils.isEmpty(mimeType)) {
            mimeType!!.toMediaTypeOrNull()
        } else {
            "*/*".toMediaTypeOrNull()
        }
    }


}
