/*
 * Room database declaration for the incom table; IncomTypeConverter lets Room read and write the
 * IncomType and Date columns, and IvideoDB builds the instance.
 */
package com.jalbedor.ivideo.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomTypeConverter
import com.jalbedor.ivideo.data.room.dao.IncomDao

@Database(
    entities = [IncomBean::class],
//    数据结构的改变要改变此版本号
    version = 1,
    exportSchema = false
)
@TypeConverters(IncomTypeConverter::class)
abstract class IvideoRDB : RoomDatabase() {

    abstract fun incomDao(): IncomDao
}
