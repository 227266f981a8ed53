/*
 * Room data access for incom rows: lookups by id, type, tag or type and tag together, plus insert,
 * update, delete and a row count.
 */
package com.jalbedor.ivideo.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType

@Dao

interface IncomDao {
    @Query(value = "select* from incom")
    fun findAll(): List<IncomBean>

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    @Query("select * from incom order by id desc limit 1")
    fun findLast(): IncomBean?

    @Query("select* from incom where id==:id")
    fun findId(id:Long): IncomBean?

    @Query("select* from incom where type==:type")
    fun findType(type: IncomType): List<IncomBean>

    /**
     * type is bound through IncomTypeConverter, so the query compares against the stored enum
     * name.
     */
    @Query("select* from incom where type==:type and tag==:tag")
    fun findTypeAndTag(type: IncomType, tag: String): List<IncomBean>

    @Query("select* from incom where tag==:tag")
    fun findTag(tag: String): List<IncomBean>

    @Insert
    fun insert(bean: IncomBean)

    @Update
    fun update(bean: IncomBean)

    @Delete
    fun del(bean: IncomBean)

    @Query("select Count(*) from incom")
    fun size():Long
}
