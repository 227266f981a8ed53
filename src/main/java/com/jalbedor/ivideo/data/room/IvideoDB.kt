/*
 * Lazily builds one Room database, prefilled from the bundled ivideo.db asset, and caches both it
 * and its IncomDao on first access.
 */
package com.jalbedor.ivideo.data.room

import androidx.room.Room

import com.blankj.utilcode.util.Utils
import com.jalbedor.ivideo.data.room.dao.IncomDao

object IvideoDB {
    private var ivideoRDB: IvideoRDB? = null

    private var incomDao: IncomDao? = null

    val incom: IncomDao get() = incomDao ?: roomDb().incomDao().apply { incomDao = this }

    fun roomDb(): IvideoRDB = ivideoRDB ?: Room.databaseBuilder(Utils.getApp(), IvideoRDB::class.java, "ivideo.db")
        .createFromAsset("ivideo.db").build().apply { ivideoRDB = this }
}
