/*
 * Robolectric tests of the app's helpers and screens, run against StubServer and the app started
 * through AppRun. Two shadows record calls instead of running them: Umeng collects analytics event
 * ids, and Gallery collects images inserted into the media store. The tests cover reporting,
 * upload and download, dialogs, linked scroll views, list rows, image saving and media types,
 * small utilities, and the saved skin across a restart.
 */
package com.jalbedor.ivideo

import android.content.*
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.ivideo.adapter.*
import com.jalbedor.ivideo.data.bean.*
import com.jalbedor.ivideo.data.bean.type.IncomType.*
import com.jalbedor.ivideo.dialog.*
import com.jalbedor.module.base.dialog.*
import com.jalbedor.module.base.optimization.*
import com.jalbedor.module.base.utils.*
import com.jalbedor.module.base.view.*
import com.jalbedor.module.three.dialog.*
import com.jalbedor.module.three.extensions.*
import com.jalbedor.module.three.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import stubserver.StubServer
import java.io.*
import java.lang.ref.WeakReference
import java.util.concurrent.*
import java.util.zip.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CallsTest.Umeng::class, CallsTest.Gallery::class])
class CallsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Implements(com.umeng.analytics.MobclickAgent::class)
    class Umeng { companion object {
        val events = mutableListOf<String>()
        @JvmStatic @Implementation fun onEvent(c: Context, id: String) { events += id }
        /**
         * An event with attributes is stored as the id followed by the map's text.
         */
        @JvmStatic @Implementation fun onEvent(c: Context, id: String, m: Map<String, String>) { events += "$id $m" }
    } }

    @Implements(MediaStore.Images.Media::class) // legacy graphics can't decode files
    class Gallery { companion object {
        val saved = mutableListOf<String>()
        @JvmStatic @Implementation fun insertImage(c: ContentResolver, path: String, name: String, d: String?) = name.also { saved += "$path $name" }
    } }

    @Test
    fun servers() {
        val base = StubServer.start()
        // tryUp sends each tag both to analytics and to the report server, in the two forms the
        // asserts below show.
        listOf("open", "share:type=wx:ok").forEach(TagUtils::tryUp)
        assertEquals("[open, share {type=wx, [1=ok}]", "${Umeng.events}")
        // Reports are sent in the background, so the test polls the query strings StubServer
        // received for their clickName.
        AppRun.waitFor("reports") {
            StubServer.reports.map { Uri.parse("?$it").getQueryParameter("clickName") }.containsAll(listOf("open", "share:{type:wx,p1:ok}"))
        }
        val file = File(app.cacheDir, "up.txt").apply { writeText("hi") }
        val got = LinkedBlockingQueue<String>()
        // Waits up to 20 seconds; a null result means no callback came, and the compare fails.
        fun next() = got.poll(20, TimeUnit.SECONDS)
        val result = object : ApiUtils.OnApiResult {
            override fun onSuccess(o: Any) = got.put("$o " + StubServer.uploads.last().readText())
            override fun onFailure(e: String) = got.put("failed")
        }
        ApiUtils.upFile(file, result)
        assertEquals("${base}uploads/up.txt hi", next())
        // With every connection routed to an unreachable proxy, the upload must call onFailure.
        assertEquals("failed", AppRun.unreachable { ApiUtils.upFile(file, result); next() })
        // With uploadUp false the server answers with an error status, which must also end in
        // onFailure. The flag is set back as soon as the answer arrives.
        StubServer.uploadUp.set(false) // an error status has no body
        ApiUtils.upFile(file, result)
        assertEquals("failed", next().also { StubServer.uploadUp.set(true) })
        ApiUtils.download("${base}media/wall1.png", file)
        assertArrayEquals(File("stubs/media/wall1.png").readBytes(), file.readBytes())
    }

    @Test
    fun dialogs() {
        val main = AppRun.start()
        val said = StringBuilder()
        val click = object : YNDialog.OnClick { override fun onY() { said.append("y") }; override fun onN() { said.append("n") } }
        // The first dialog's message is HTML whose tags are dropped, and its buttons keep their
        // default texts. The second dialog sets its own title and buttons.
        val yn = listOf(YNDialog(main, "<b>del</b>?", click), YNDialog(main, click).setTitle("T").setYBtn("Y").setNBtn("N"))
        yn[1].setCancelable(true)
        assertEquals(listOf("del?  确定 取消 false false", " T Y N true true"), yn.map { d ->
            val v = d.apply { show() }.window!!.decorView
            listOf(R.id.dialog_msg, R.id.dialog_title, R.id.bt_right, R.id.bt_left).joinToString(" ") { v.text(it) } +
                " ${v.findViewById<View>(R.id.dialog_title).isShown} ${shadowOf(d).isCancelable}"
        })
        // The left button is no and the right one is yes, and each click dismisses its dialog,
        // giving "ny" and no dialog showing.
        yn[0].findViewById<View>(R.id.bt_left)!!.performClick()
        yn[1].findViewById<View>(R.id.bt_right)!!.performClick()
        assertEquals("ny false", "$said ${yn.any { it.isShowing }}")
        val phone = PhoneDialog().apply { show() }
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, phone.window!!.attributes.type)
        assertNotNull(phone.findViewById(R.id.mine_feedback))
    }

    @Test
    fun linkedScrollViews() {
        // Gives the view a 1000-pixel child in a 9-pixel frame, so it has room to scroll.
        fun LinkageScrollView.tall() = apply { addView(View(app).apply { minimumHeight = 1000 }); measure(0, 0); layout(0, 0, 9, 9) }
        val (a, b) = List(2) { LinkageScrollView(app, null).tall() }
        a.linkScrollView(b)
        fun scroll(v: View, y: Int) = v.scrollTo(0, y).let { " ${a.scrollY} ${b.scrollY}" }
        val both = scroll(a, 50) + scroll(b, 80)
        a.unLinkScrollView(b)
        // While linked, each view's scroll is copied to the other (50 50, then 80 80). After
        // unlinking they move alone (10 80, then 10 30).
        assertEquals(" 50 50 80 80 10 80 10 30", both + scroll(a, 10) + scroll(b, 30))
        val (c, d) = List(2) { LinkageScrollView(app).tall() } // built in code
        c.linkScrollView(d)
        c.scrollTo(0, 40)
        assertEquals(40, d.scrollY)
    }

    @Test
    fun resAdapterRows() {
        val main = AppRun.start()
        val base = StubServer.start() + "media/"
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); main.setContentView(this) }
        list.adapter = ResAdapter().apply { setNewData(arrayListOf(
            ResAdapter.AudioEntity(IncomBean("a", base + "ring1.mp3", "t", AUDIO)),
            ResAdapter.VideoEntity(IncomBean("v", base + "wall2.jpg", "t", VIDEO)),
            ResAdapter.ImgEntity(IncomBean("i", base + "wall1.png", "t", IMG)))) }
        AppRun.idle()
        val rows = (0..2).map { list.getChildAt(it) }
        // The audio row has no res_icon view; the video and image rows load a picture from the
        // server into theirs.
        assertEquals("[a, v, i] null", "${rows.map { it.text(R.id.res_msg) }} ${rows[0].findViewById<View>(R.id.res_icon)}")
        AppRun.waitFor("pictures") { rows.drop(1).all { it.findViewById<ImageView>(R.id.res_icon).drawable != null } }
    }

    @Test
    fun imagesAndMediaType() {
        val file = File(app.cacheDir, "p.png")
        // Saving a null bitmap reports false; a 4x4 bitmap is written as PNG and handed to the
        // media store.
        val saved = listOf(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).map { ImageUtils.saveImageToGallery(app, it, file) }
        ImageUtils.sendUpImage(arrayOf("/a"))
        ImageUtils.sendUpVideo(arrayOf("/b"))
        val scans = shadowOf(app).broadcastIntents.filter { it.action!!.endsWith("SCAN_FILE") }.map { it.data!!.lastPathSegment }
        assertEquals("[false, true] PNG [$file p.png] [p.png, a, b] [image/*, video/*]",
            "$saved ${String(file.readBytes(), 1, 3)} ${Gallery.saved} $scans ${ShadowMediaScannerConnection.getSavedMimeTypes().sorted()}")
        val z = File(app.cacheDir, "a.zzz").apply { createNewFile() }
        assertEquals("image/png */*", "${SmMediaType.fromFile(file)} ${SmMediaType.fromFile(z)}")
    }

    @Test
    fun utilities() {
        // isNumber accepts double text including NaN; isInteger rejects both 4.2 and 9999999999.
        assertEquals("[true, true, false] [true, false, false]",
            "${listOf("1e3", "NaN", "x").map { it.isNumber() }} ${listOf("42", "4.2", "9999999999").map { it.isInteger() }}")
        var runs = 0
        // markOne runs its block once per key and returns its result, and null on a repeat: k
        // gives 1, k again gives null, k2 gives 2.
        assertEquals(listOf(1, null, 2), listOf("k", "k", "k2").map { it.markOne { ++runs } })
        val lazy = WeakLazy { ++runs; Any() }
        // While the value is held, two gets reuse one object and runs reaches 3. Once the
        // collector clears it, the next get builds a new one, making 4.
        val probe = { WeakReference(lazy.get().also { lazy.get() }) }()
        repeat(50) { if (probe.get() != null) System.gc() }
        lazy.get()
        assertEquals(4, runs)
        val main = AppRun.start()
        val seen = LinkedBlockingQueue<String>()
        fun onMain() = Looper.myLooper() == Looper.getMainLooper()
        // The first block runs off the main thread, and the second runs on it with that result.
        ThreadUtils.backToMain({ onMain() }, { seen.put("main $it ${onMain()}") })
        for (back in listOf({ 7 }, { error("fails") })) {
            // The loading dialog shows while the work runs and is dismissed whether the work
            // returns or throws. Only a success reaches the callback.
            ThreadUtils.backToMainLoading("m", back) { seen.put("loaded $it") }
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading.isShowing)
            AppRun.waitFor("dismiss") { !loading.isShowing }
        }
        assertEquals(setOf("main false true", "loaded 7"), seen.toSet())
        val tip = SmLoadingDialog(main, "m").window!!.decorView
        assertEquals("m", tip.text(R.id.tv_tip_message))
        AppRun.waitFor("swap") { tip.text(R.id.tv_tip_message) == "请耐心等待~" }
    }

    @Test
    fun failedSkinIsForgotten() {
        // A small, valid zip that the restarted app keeps as its skin setting.
        val zip = File(app.cacheDir, "skin.zip").apply { ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("a")) } }
        val logs = { ShadowLog.getLogsForTag("广告初始化") }
        // Each app start writes one log under this tag, so seeing it marks the start as done.
        AppRun.waitFor("start") { logs().size == 1 }
        // After each restart the zip path survives, while the path to a missing file is forgotten.
        // The results therefore join to the zip path, a space, and an empty string.
        assertEquals(zip.path + " ", listOf(zip, File("none")).joinToString(" ") {
            ShadowLog.clear()
            SPStaticUtils.put("skin", it.path)
            app.onCreate()
            AppRun.waitFor("restart") { logs().isNotEmpty() }
            SPStaticUtils.getString("skin")
        })
    }
}
