/*
 * Starts the app through AppRun and walks from MainFragment's bottom navigation to HomeFragment's
 * pager and its first list. It prints their titles and item texts, then renders the window's decor
 * view into a PNG.
 */
package com.jalbedor.ivideo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.ui.home.HomeFragment
import com.jalbedor.ivideo.ui.main.MainFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): runs the app from its launcher until
 * the main screen shows, prints what it shows and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The NATIVE graphics mode on the class is what lets draw put real pixels into the bitmap.
     */
    @Test
    fun run() {
        val main = AppRun.start()
        val mainFragment = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val nav = mainFragment.requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view)
        println("Tabs: " + (0 until nav.menu.size()).joinToString(" | ") { nav.menu.getItem(it).title })
        val home = mainFragment.child<HomeFragment>().requireView()
        val pager = home.findViewById<ViewPager>(R.id.home_view_pager)
        println("Home pages: " + (0 until pager.adapter!!.count).joinToString(" | ") { pager.adapter!!.getPageTitle(it)!! })
        // The first page's list fills asynchronously; a RecyclerView not yet inflated counts as
        // empty.
        AppRun.waitFor("the first page's list") { home.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0 > 0 }
        val list = home.findViewById<RecyclerView>(R.id.recyclerview)
        // Idles so the rows are laid out; childCount counts only the attached rows, not every
        // item.
        AppRun.idle()
        println("First page items: " + (0 until list.childCount).joinToString(" | ") {
            list.getChildAt(it).findViewById<TextView>(R.id.res_msg).text
        })
        val root = main.window.decorView
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        // The folder is created relative to the working directory the test runs in.
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
