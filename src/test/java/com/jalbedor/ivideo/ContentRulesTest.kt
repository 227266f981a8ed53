/*
 * Checks the content model's rules under Robolectric. IncomType is picked from a display label or
 * a stored name, and IncomTypeConverter maps types and dates for Room. The incom DAO is queried by
 * type and tag, and list pages are removed after their rows come back but before those rows are
 * shown. The DAO test reads the seeded rows through AppRun.offMain, so its ids and counts follow
 * that seed data.
 */
package com.jalbedor.ivideo

import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.bean.type.IncomTypeConverter
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.ui.show.ShowAudioFragment
import com.jalbedor.ivideo.ui.show.ShowVideoImgFragment
import android.os.Looper
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
        // A label showCreate does not know falls back to VIDEO rather than failing.
        assertEquals(IncomType.VIDEO, IncomType.showCreate("未知"))
        assertEquals(IncomType.IMG, IncomType.nameCreate("IMG"))
        // nameCreate matches the exact enum name, so lowercase "img" misses and takes the same
        // VIDEO fallback.
        assertEquals(IncomType.VIDEO, IncomType.nameCreate("img"))
        val converter = IncomTypeConverter()
        assertEquals(IncomType.AUDIO, converter.revertType(converter.converterType(IncomType.AUDIO)))
        // Dates are stored as epoch milliseconds, so a Date converts to the same number and back
        // unchanged.
        assertEquals(1765900000000L, converter.converterDate(Date(1765900000000L)))
        assertEquals(Date(5), converter.revertDate(5))
    }

    @Test
    fun pageQueriesSelectByTypeAndTag() = AppRun.offMain {
        val dao = IvideoDB.incom
        assertEquals(listOf(7L, 8L), dao.findTypeAndTag(IncomType.AUDIO, "最热").map { it.id })
        assertEquals(listOf(13L, 14L), dao.findTypeAndTag(IncomType.IMG, "最新").map { it.id })
        // No VIDEO row carries this tag, so the query gives an empty list, not null.
        assertEquals(emptyList<Long>(), dao.findTypeAndTag(IncomType.VIDEO, "最热"))
        assertEquals(listOf(7L, 8L, 11L, 12L), dao.findTag("最热").map { it.id })
        assertEquals(6, dao.findType(IncomType.VIDEO).size)
        assertEquals(14L, dao.findLast()!!.id)
        assertEquals(Date(1765900000000L), dao.findId(1)!!.lastUp)
    }

    @Test
    fun pageLeftBeforeItsRowsArriveIsLeftAlone() {
        stubserver.StubServer.start()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        for ((page, type) in listOf(ShowVideoImgFragment() to IncomType.IMG, ShowAudioFragment() to IncomType.AUDIO)) {
            page.arguments = Bundle().apply { putSerializable("type", type) }
            host.beginTransaction().add(page, null).commitNow()
            // Polls until the main looper has queued work (the delivered rows) or 20 seconds pass,
            // then removes the page before that work runs.
            val end = System.currentTimeMillis() + 20_000 // the rows are back, not yet shown
            while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
            host.beginTransaction().remove(page).commitNow()
            // Draining the queue delivers the rows to a detached page; the test passes only if
            // nothing throws, for the IMG page and the AUDIO page.
            AppRun.idle()
        }
    }
}
