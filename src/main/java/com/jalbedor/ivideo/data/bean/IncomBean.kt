/*
 * Room entity for the incom table, one row per media item; its IncomType and Date fields are
 * stored through IncomTypeConverter.
 */
package com.jalbedor.ivideo.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.jalbedor.ivideo.data.bean.type.IncomType

import java.util.Date

@Entity(tableName = "incom")
data class IncomBean(
    val name: String,
    val path: String,
    val tag: String,
    val type: IncomType,
    var collect: Boolean=false,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    var lastUp: Date = Date(),
) {
    override fun toString(): String {
        return "IncomBean(name='$name', path='$path', tag='$tag', type=$type, collect=$collect, id=$id, lastUp=$lastUp)"
    }
}
