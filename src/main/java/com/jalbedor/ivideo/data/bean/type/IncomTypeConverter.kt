/*
 * Room converters that store IncomType as its enum name and Date as epoch milliseconds; unknown
 * stored names read back as VIDEO.
 */
package com.jalbedor.ivideo.data.bean.type

import androidx.room.TypeConverter
import java.util.Date

class IncomTypeConverter {
    @TypeConverter
    fun revertType(value: String): IncomType = IncomType.nameCreate(value)

    @TypeConverter
    fun converterType(value: IncomType): String = value.name

    @TypeConverter
    fun revertDate(value: Long): Date = Date(value)

    @TypeConverter
    fun converterDate(value: Date): Long = value.time
}
