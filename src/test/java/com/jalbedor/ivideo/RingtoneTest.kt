/*
 * Tests the ringtone tab's player row together with MediaUtils and ConfigUtils. It covers playing
 * with progress, collecting into Room, setting the system ringtone, and the helpers for durations,
 * cache paths and the stored ringtone. phone() runs before each test to mount external storage and
 * register 65-second durations for cached files derived from url, because Robolectric's
 * MediaPlayer reads durations from registered MediaInfo. openFirstRow sets list, so it must run
 * before any row helper, and those helpers all read adapter position 0.
 */
package com.jalbedor.ivideo

import android.app.AppOpsManager
import android.media.RingtoneManager
import android.media.RingtoneManager.TYPE_RINGTONE
import android.os.Environment
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.Utils
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.adapter.AudioAdapter
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.ui.lock.LockFragment
import com.jalbedor.ivideo.ui.main.MainFragment
import com.jalbedor.ivideo.utils.ConfigUtils
import com.jalbedor.ivideo.utils.MediaUtils
import com.jalbedor.ivideo.view.VideoAnimView
import com.jalbedor.ivideo.view.VideoProView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingtoneTest {
    private lateinit var list: RecyclerView
    private val url = "http://127.0.0.1:18086/media/ring1.mp3"

    /** The phone's part: mounted storage, and the ringtones' durations for Robolectric's MediaPlayer. */
    @Before
    fun phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        for (i in 1..2) media(MediaUtils.converLocalFile(url.replace('1', '0' + i)).absolutePath, 65_000)
    }

    /**
     * Registers a duration for a path; 65 000 ms is what the row shows as "01分05秒".
     */
    private fun media(path: String, ms: Int) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), MediaInfo(ms, 0))
    private fun row() = list.findViewHolderForAdapterPosition(0)!!.itemView
    private fun tap(id: Int) = row().findViewById<View>(id).performClick().also { AppRun.idle() }
    private fun icon(id: Int) = shadowOf(row().findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * The data behind adapter row 0.
     */
    private val bean get() = (list.adapter as AudioAdapter).getItem(0)!!.bean
    /** Room refuses the main thread. */
    private fun saved(): IncomBean = AppRun.offMain { IvideoDB.incom.findId(bean.id)!! }

    /** Ringtone tab, page 最热: its first row tapped open as the player row. */
    private fun openFirstRow() {
        val tabs = AppRun.start().supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        tabs.requireView().findViewById<View>(R.id.nav_main_lock).performClick()
        AppRun.idle()
        val page = tabs.child<LockFragment>().requireView()
        // The list fills asynchronously; a missing RecyclerView counts as empty until it appears.
        AppRun.waitFor("the ringtones") { page.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        list = page.findViewById(R.id.recyclerview)
        // Idles so row 0 has a view holder before it is read.
        AppRun.idle()
        // Tapping the row turns it into the player row, which shows the name and the formatted
        // 65-second duration.
        row().performClick()
        AppRun.idle()
        assertEquals("清脆铃声 01分05秒", listOf(R.id.audio_name, R.id.audio_time).joinToString(" ") { row().findViewById<TextView>(it).text })
    }

    @Test
    fun playerRowPlaysWithProgressAndPauses() {
        openFirstRow()
        tap(R.id.audio_btn)
        val btn = row().findViewById<VideoProView>(R.id.audio_btn)
        // The progress has started but not finished.
        AppRun.waitFor("the ticker") { btn.mPro in 1..99 }
        assertTrue(MediaUtils.isPlaye(url) && btn.isRun && row().findViewById<VideoAnimView>(R.id.audio_anim).isRun)
        // A second tap on the same button stops playback.
        tap(R.id.audio_btn)
        assertFalse(MediaUtils.isPlaye(url))
    }

    @Test
    fun collectIsSavedAndListed() {
        openFirstRow()
        val before = saved().lastUp
        tap(R.id.audio_set_collection)
        AppRun.waitFor("the db") { saved().collect }
        // Collecting also moves lastUp forward and switches the tag icon to its collected form.
        assertTrue(saved().lastUp.after(before) && icon(R.id.audio_set_collection_tag) == R.mipmap.ivideo_collect_s)
        assertTrue(AppRun.offMain { IvideoDB.incom.findType(bean.type) }.any { it.id == bean.id && it.collect })
        tap(R.id.audio_set_collection)
        AppRun.waitFor("the db") { !saved().collect }
    }

    @Test
    fun setAsRingtoneNeedsPermissionAndCachedFile() {
        openFirstRow()
        // Clears the stored own-ringtone path so the test starts with none.
        ConfigUtils.cleanRingtone()
        val app = Utils.getApp()
        val first = RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_RINGTONE)
        val file = MediaUtils.converLocalFile(url)
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        fun writeSettings(mode: Int) = ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)
        writeSettings(AppOpsManager.MODE_ERRORED)
        tap(R.id.audio_set_lock)
        // By now the cached file must exist; its bytes are kept to restore it after the delete
        // below.
        val bytes = file.readBytes()
        writeSettings(AppOpsManager.MODE_ALLOWED)
        file.delete()
        tap(R.id.audio_set_lock)
        // Permission alone is not enough: with the cached file gone nothing is stored and the
        // system default is unchanged.
        assertEquals(listOf("", first), listOf(ConfigUtils.getMyRingtone(), RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_RINGTONE)))
        file.writeBytes(bytes)
        // With both the permission and the file in place, the tap stores the file's path and
        // changes the system default.
        tap(R.id.audio_set_lock)
        assertEquals(file.absolutePath, ConfigUtils.getMyRingtone())
        assertNotEquals(first, RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_RINGTONE))
        assertEquals(R.mipmap.ivideo_lock_s, icon(R.id.audio_set_lock_tag))
    }

    @Test
    fun mediaUtilsAndConfigUtilsRules() {
        // 5 000 ms gives "05秒"; 65 000 is 1 min 5 s, giving "01分05秒"; 3 725 000 is 1 h 2 min 5 s,
        // giving "01时02分05秒". 0 registers no media info and gives "00秒".
        val times = mapOf(5_000 to "05秒", 65_000 to "01分05秒", 3_725_000 to "01时02分05秒", 0 to "00秒")
        times.forEach { (ms, text) -> if (ms > 0) media("/sdcard/$ms.mp3", ms); assertEquals(text, MediaUtils.obMediaSizeToString("/sdcard/$ms.mp3")) }
        // A remote URL is cached as Base64(url) + ".mp3" inside a folder named "mp3"; a local path
        // comes back as that same file.
        val name = String(EncodeUtils.base64Encode(url)) + ".mp3"
        assertEquals(listOf("mp3", name), MediaUtils.converLocalFile(url).let { listOf(it.parentFile!!.name, it.name) })
        assertEquals(File("/sdcard/a.mp3"), MediaUtils.converLocalFile("/sdcard/a.mp3"))
        assertEquals(0, MediaUtils.proMp3())
        val gone = url.replace("ring1", "none") // the server has no such file
        // The player throws FileNotFoundException for this URL's cache path; playMp3 must leave
        // nothing playing and no cached file behind.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MediaUtils.converLocalFile(gone).path), java.io.FileNotFoundException())
        stubserver.StubServer.start()
        MediaUtils.playMp3(gone)
        assertFalse(MediaUtils.isPlaye(gone) || MediaUtils.converLocalFile(gone).exists())
        val app = Utils.getApp()
        val f = File(app.cacheDir, "a.mp3").apply { writeText("mp3") }
        // Sets the same file twice. Both calls must give the same URI, and that URI must read back
        // the file's contents "mp3".
        val uris = (1..2).map { ConfigUtils.setMyRingtone(app, f.path, "a"); RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_RINGTONE)!! }
        assertEquals(listOf(f.path, "mp3", uris[0]), listOf(ConfigUtils.getMyRingtone(), app.contentResolver.openInputStream(uris[0])!!.reader().readText(), uris[1]))
        // Clearing resets the stored path to the empty string.
        ConfigUtils.cleanRingtone()
        assertEquals("", ConfigUtils.getMyRingtone())
    }
}
