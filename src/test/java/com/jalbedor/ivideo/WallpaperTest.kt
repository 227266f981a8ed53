/*
 * Robolectric tests with native graphics of PreViewImgActivity: showing the picture, setting it as
 * wallpaper through the prompt, collecting it, downloading it, reusing the cached file, centre
 * cropping, and EXIF rotation in CropAndSetWallpaperTask. Pictures are judged by `corners`, which
 * tests four pixels that each lie 2 px in from a corner, so a crop that keeps only a central green
 * area turns all four corners green. open() reaches the wallpaper tab's first picture, set() taps
 * set and returns the prompt, and choose() picks an item and waits until ShadowWallpaperManager
 * holds a bitmap for the given flag.
 */
package com.jalbedor.ivideo

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.graphics.*
import android.graphics.Bitmap.CompressFormat
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.ui.img.ImgFragment
import com.jalbedor.ivideo.ui.main.MainFragment
import com.jalbedor.ivideo.ui.preview.PreViewImgActivity
import com.jalbedor.ivideo.utils.wallpaper.CropAndSetWallpaperTask
import com.jalbedor.ivideo.utils.wallpaper.InputStreamProvider
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every read gets the current shadow, including after
     * ShadowWallpaperManager.reset().
     */
    private val wm get() = shadowOf(WallpaperManager.getInstance(app))
    private val green = { c: Int -> Color.green(c) > 90 && Color.red(c) < 80 && Color.blue(c) < 80 }
    /**
     * Index width - 3 is the third pixel from the right, because pixel indices end at width - 1.
     * The same holds for height.
     */
    private fun corners(b: Bitmap, test: (Int) -> Boolean) =
        listOf(2 to 2, b.width - 3 to 2, 2 to b.height - 3, b.width - 3 to b.height - 3).all { (x, y) -> test(b.getPixel(x, y)) }

    /** Storage mounted, as on a phone. */
    @Before
    fun phone() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    /**
     * Fills a w x h bitmap with the ground colour, draws `part` in the given colour, and writes it
     * at quality 100 to a temp file named after the format.
     */
    private fun picture(w: Int, h: Int, ground: Int, part: Rect, colour: Int, format: CompressFormat) = File.createTempFile("pic", ".$format").apply {
        val pic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(ground) }
        Canvas(pic).drawRect(part, Paint().apply { color = colour })
        outputStream().use { pic.compress(format, 100, it) }
    }

    /** Wallpaper tab, page 最热: taps the first picture (绿色壁纸, wall1.png). */
    private fun open(): PreViewImgActivity {
        val main = AppRun.start()
        val tabs = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val root = tabs.requireView()
        // The elvis operator binds tighter than `>`, so a missing list or adapter counts as 0
        // items and the wait continues.
        AppRun.waitFor("home") { root.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        root.findViewById<View>(R.id.nav_main_img).performClick()
        AppRun.idle()
        val list = tabs.child<ImgFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        AppRun.waitFor("list") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val preview = AppRun.next(main, PreViewImgActivity::class.java).get()
        // A non-null bean means the picture's row has loaded.
        AppRun.waitFor("row") { preview.bean != null }
        return preview
    }

    /** Taps 设为壁纸; the prompt shows. */
    private fun set(preview: PreViewImgActivity): AlertDialog {
        preview.click(R.id.ll_set)
        // The safe cast keeps waiting while the latest dialog is not an AlertDialog.
        AppRun.waitFor("prompt") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun PreViewImgActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun choose(dialog: AlertDialog, item: Int, which: Int): Bitmap {
        // Picking a list item applies the choice. The item index selects the target screen, and
        // `which` is the flag to wait on.
        dialog.listView.performItemClick(null, item, 0)
        AppRun.waitFor("wallpaper") { wm.getBitmap(which) != null }
        return wm.getBitmap(which)!!
    }

    @Test
    fun pictureShows() {
        val img = open().findViewById<ImageView>(R.id.img_view)
        assertEquals(View.VISIBLE, img.visibility)
        AppRun.waitFor("picture") { img.drawable is BitmapDrawable }
        assertTrue(corners((img.drawable as BitmapDrawable).bitmap, green))
    }

    @Test
    fun setWallpaperOnBothScreens() {
        val dialog = set(open())
        assertEquals(listOf("主屏幕", "锁屏", "全部"), (0..2).map { dialog.listView.adapter.getItem(it).toString() })
        // Item 2 sets both screens. The home bitmap is screen-sized and identical to the lock
        // bitmap.
        val home = choose(dialog, 2, FLAG_SYSTEM)
        assertEquals(ScreenUtils.getScreenWidth() to ScreenUtils.getScreenHeight(), home.width to home.height)
        assertTrue(corners(home, green) && home.sameAs(wm.getBitmap(FLAG_LOCK)))
    }

    @Test
    fun collectTogglesIconAndFlag() {
        val preview = open()
        val icon = preview.findViewById<ImageView>(R.id.pre_view_collection)
        // Drawables are compared by constantState, because each getDrawable call returns a new
        // object.
        val shows = { res: Int -> icon.drawable.constantState == preview.getDrawable(res)!!.constantState }
        assertTrue(shows(R.mipmap.ivideo_collect_n))
        for (collected in listOf(true, false)) {
            preview.click(R.id.ll_collection)
            AppRun.waitFor("icon") { shows(if (collected) R.mipmap.ivideo_collect_s else R.mipmap.ivideo_collect_n) }
            // AppRun.offMain reads the database row off the main thread.
            assertEquals(collected, AppRun.offMain { IvideoDB.incom.findId(preview.bean!!.id)!!.collect })
        }
    }

    @Test
    fun downloadAsksPermissionsThenSavesToDcim() {
        val preview = open()
        preview.click(R.id.ll_download)
        val asked = shadowOf(preview).lastRequestedPermission.requestedPermissions
        assertTrue(WRITE_EXTERNAL_STORAGE in asked)
        shadowOf(app).grantPermissions(*asked)
        // An IntArray of zeros means every permission was granted, because PERMISSION_GRANTED is
        // 0.
        preview.onRequestPermissionsResult(101, asked, IntArray(asked.size))
        AppRun.waitFor("toast") { ShadowToast.getTextOfLatestToast() == "已保存入相册" }
        val saved = File(PathUtils.getExternalDcimPath(), "${preview.bean!!.name}.png")
        assertArrayEquals(File("stubs/media/wall1.png").readBytes(), saved.readBytes())
        assertTrue(saved.path in ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun promptChoicesCancelAndCachedDownload() {
        val preview = open()
        set(preview).cancel()
        AppRun.idle()
        // Cancelling the prompt sets neither screen.
        assertNull(wm.getBitmap(FLAG_SYSTEM) ?: wm.getBitmap(FLAG_LOCK))
        // The first download is kept: what the cache file holds is set.
        File("stubs/media/wall2.jpg").copyTo(File(PathUtils.getExternalAppDownloadPath(), "img").listFiles()!!.single(), true)
        val home = choose(set(preview), 0, FLAG_SYSTEM)
        assertTrue(corners(home) { Color.blue(it) > 100 && Color.green(it) < 80 })
        // Item 0 sets the home screen only. After the reset, item 1 sets only the lock screen.
        assertNull(wm.getBitmap(FLAG_LOCK))
        ShadowWallpaperManager.reset()
        choose(set(preview), 1, FLAG_LOCK)
        assertNull(wm.getBitmap(FLAG_SYSTEM))
    }

    @Test
    fun cropKeepsTheCentreOfWideAndTallPictures() {
        val preview = Robolectric.buildActivity(PreViewImgActivity::class.java).get()
        // Red, green where the centred strip of the screen's shape (320x470) lies.
        for ((w, h, keep) in listOf(Triple(200, 100, Rect(50, 0, 150, 100)), Triple(100, 400, Rect(0, 110, 100, 290)))) {
            preview.setWallPaper(picture(w, h, Color.RED, keep, Color.GREEN, CompressFormat.PNG).path)
            // setWallPaper writes its cropped result to createTempFile, which is read back here.
            val out = BitmapFactory.decodeFile(preview.createTempFile.path)
            assertTrue("${w}x$h", out.width == ScreenUtils.getScreenWidth() && corners(out, green))
        }
    }

    @Test
    fun taskTurnsByExifRotation() {
        // Left half red, right half blue, EXIF orientation 6: turned 90° clockwise.
        val file = picture(60, 40, Color.BLUE, Rect(0, 0, 30, 40), Color.RED, CompressFormat.JPEG)
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val provider = InputStreamProvider.fromUri(app, Uri.fromFile(file))
        assertEquals(90, provider.getRotationFromExif(app))
        var result: Boolean? = null
        // The crop rect is in the unrotated 60x40 picture, and the output size 40x60 is the size
        // after turning it by 90°.
        CropAndSetWallpaperTask(provider, app, RectF(0f, 0f, 60f, 40f), 90, 40, 60) { result = it }.execute(FLAG_SYSTEM)
        AppRun.waitFor("task") { result != null }
        val wall = wm.getBitmap(FLAG_SYSTEM)!!
        assertEquals(40 to 60, wall.width to wall.height)
        // A 90° clockwise turn maps the original x to the new y, so the red left half (x below 30)
        // becomes the top: (20,5) is red and (20,55) is blue.
        assertTrue(Color.red(wall.getPixel(20, 5)) > 200 && Color.blue(wall.getPixel(20, 55)) > 200)
        assertEquals(true, result)
    }
}
