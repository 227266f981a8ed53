package com.jalbedor.ivideo

import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.bean.type.IncomTypeConverter
import com.jalbedor.ivideo.data.room.IvideoDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ContentRulesTest {
    @Test
    fun typesFallBackToVideoAndConvertersRoundTrip() {
        assertEquals(IncomType.AUDIO, IncomType.showCreate("铃声"))
        assertEquals(IncomType.VIDEO, IncomType.showCreate("未知"))
        assertEquals(IncomType.IMG, IncomType.nameCreate("IMG"))
        assertEquals(IncomType.VIDEO, IncomType.nameCreate("img"))
        val converter = IncomTypeConverter()
        assertEquals(IncomType.AUDIO, converter.revertType(converter.converterDate(IncomType.AUDIO)))
        assertEquals(1765900000000L, converter.converterDate(Date(1765900000000L)))
        assertEquals(Date(5), converter.revertDate(5))
    }

    @Test
    fun pageQueriesSelectByTypeAndTag() = AppRun.offMain {
        val dao = IvideoDB.incom
        assertEquals(listOf(7L, 8L), dao.findTypeAndTag(IncomType.AUDIO, "最热").map { it.id })
        assertEquals(listOf(13L, 14L), dao.findTypeAndTag(IncomType.IMG, "最新").map { it.id })
        assertEquals(emptyList<Long>(), dao.findTypeAndTag(IncomType.VIDEO, "最热"))
        assertEquals(listOf(7L, 8L, 11L, 12L), dao.findTag("最热").map { it.id })
        assertEquals(6, dao.findType(IncomType.VIDEO).size)
        assertEquals(14L, dao.findLast()!!.id)
        assertEquals(Date(1765900000000L), dao.findId(1)!!.lastUp)
    }
}
