/*
 * Robolectric tests of the app's start-up: the launcher passes through the privacy dialog, the ad
 * switch and each splash ad order before it reaches the main screen, and the three content tabs
 * then list their rows. Tests share process-wide state, namely StubServer's atomic switches and
 * the MoreConstant app ids, so reset() restores them after every test. The splash helper sets that
 * state before it builds LauncherActivity, then blocks on the preference that the ad switch's
 * answer writes. tabPages selects a tab through the bottom navigation and walks the pager, reading
 * each page's rows through a text extractor that each caller supplies.
 */
package com.jalbedor.ivideo

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.ui.home.HomeFragment
import com.jalbedor.ivideo.ui.img.ImgFragment
import com.jalbedor.ivideo.ui.lock.LockFragment
import com.jalbedor.ivideo.ui.main.LauncherActivity
import com.jalbedor.ivideo.ui.main.MainActivity
import com.jalbedor.ivideo.ui.main.MainFragment
import com.jalbedor.ivideo.utils.MediaUtils
import com.jalbedor.module.base.sm.ADConstant
import com.jalbedor.module.base.sm.MoreConstant
import com.jalbedor.module.three.R as ThreeR
import com.jalbedor.module.three.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Puts StubServer and the ad ids back to the values the other tests start from, so that one
     * splash test's order or ids cannot change the path the next launch takes.
     */
    @After
    fun reset() {
        StubServer.openAd.set(false)
        StubServer.adSwitchUp.set(true)
        MoreConstant.TTAD_APPID = ""
        MoreConstant.APPID = ""
    }

    @Test
    fun launcherOpensMainScreenWithFourTabsAndHomePages() {
        // With openAd off, the launcher stores the switch's answer. getBoolean defaults to true,
        // so the assertion fails if nothing was stored at all.
        val main = AppRun.start()
        assertFalse(SPStaticUtils.getBoolean("is_open_ad", true)) // the ad switch answered "off"
        // single() fails both when MainFragment is missing and when it was added twice.
        val mainFragment = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val nav = mainFragment.requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view)
        // Titles are read by menu index, so this checks the tab order as well as the names.
        assertEquals(listOf("首页", "铃声", "壁纸", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        val pager = mainFragment.child<HomeFragment>().requireView().findViewById<ViewPager>(R.id.home_view_pager)
        // The pager adapter's titles are compared as one list, which checks the page count and the
        // page order together.
        assertEquals(listOf("精选内容", "最新内容", "热门内容"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
    }

    @Test
    fun privacyDialogShowsUntilAccepted() {
        AppRun.start()
        click(ShadowDialog.getLatestDialog(), ThreeR.id.bt_left) // decline
        // The preference defaults to true here, so a false value proves that declining wrote the
        // flag.
        assertFalse(SPUtils.getInstance().getBoolean("CommonPrivacyPolicyDialog", true))
        AppRun.start()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again.isShowing)
        click(again, ThreeR.id.bt_right) // accept
        AppRun.start()
        // Identity matters here: if the third start had built a fresh dialog, getLatestDialog
        // would return that one instead of the hidden `again`.
        assertTrue(ShadowDialog.getLatestDialog() === again && !again.isShowing)
    }

    /**
     * Taps a dialog button, drains the main looper, and requires the button to have dismissed the
     * dialog.
     */
    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        AppRun.idle()
        assertFalse(dialog.isShowing)
    }

    /** Starts the launcher with ads on and the given order; returns it once the ad switch answered. */
    private fun splash(order: Int, ttAppId: String = "", appId: String = ""): LauncherActivity {
        StubServer.start()
        StubServer.openAd.set(true)
        StubServer.adOrder.set(order)
        MoreConstant.TTAD_APPID = ttAppId
        MoreConstant.APPID = appId
        // IS_SCREEN is set true before every launch so that each order case can show whether its
        // path cleared it. Orders 1 and 2 end false; order 3 without APPID stays true.
        ADConstant.IS_SCREEN = true
        // Clearing the log means logged() sees only lines from this launch.
        ShadowLog.clear()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The splash logic picks no path until the switch's answer has stored is_ad_order. Waiting
        // for the requested order means the launch below really took that branch.
        AppRun.waitFor("the ad switch") { SPStaticUtils.getInt("is_ad_order") == order }
        return launcher
    }

    /**
     * Needs an exact message match under the tag, not a substring.
     */
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    private fun endsOnMainScreen(launcher: LauncherActivity, afterMs: Long) {
        // Advances the clock by afterMs so that the splash's delayed exit can fire. MainActivity
        // must then be the next started activity.
        AppRun.idle(afterMs)
        val main = AppRun.next(launcher, MainActivity::class.java)
        AppRun.idle()
        // This config line shows that prepareSplashAd ran during the launch.
        assertTrue(logged("广告初始化", "prepareSplashAd    config")) // getAppSwitchConfig with ads on
        main.destroy() // SplashActivity.clean
    }

    @Test
    fun splashWithAdsTriesEachOrderAndEndsOnMainScreen() {
        // 1: own ad; none is prepared, so GDT is asked, which finds none and leaves after 600 ms
        var launcher = splash(1, appId = "gdt")
        assertFalse(ADConstant.IS_SCREEN)
        assertTrue(logged("AD_DEMO--", "SPLASH_REQUEST"))
        assertEquals("0s 跳过", launcher.findViewById<TextView>(ThreeR.id.skipButton).text.toString())
        // 600 ms is the delay after which the splash leaves once GDT has found no ad.
        endsOnMainScreen(launcher, 600)
        // 2 without TTAD_APPID falls back to 1
        launcher = splash(2)
        assertFalse(ADConstant.IS_SCREEN)
        endsOnMainScreen(launcher, 600)
        // 2: CSJ finds no ad and hands on to the own ad
        launcher = splash(2, ttAppId = "tt")
        assertTrue(logged("mrs", "no ad"))
        assertFalse(ADConstant.IS_SCREEN)
        endsOnMainScreen(launcher, 600)
        // other: GDT without APPID goes straight on
        launcher = splash(3)
        // Only this path leaves IS_SCREEN true and sends no SPLASH_REQUEST, and it leaves with no
        // wait, hence 0 ms below.
        assertTrue(ADConstant.IS_SCREEN)
        assertFalse(logged("AD_DEMO--", "SPLASH_REQUEST"))
        endsOnMainScreen(launcher, 0)
        // other with APPID: GDT; the skip button leaves at once
        launcher = splash(3, appId = "gdt")
        assertTrue(logged("AD_DEMO--", "SPLASH_REQUEST"))
        // The skip button ends the splash at once, so no delay is needed before checking for
        // MainActivity.
        launcher.findViewById<View>(ThreeR.id.skipButton).performClick()
        endsOnMainScreen(launcher, 0)
    }

    @Test
    fun adSwitchFailureTurnsAdsOffAndGoesOn() {
        StubServer.start()
        // The switch endpoint is made to fail, and is_open_ad is preset to true, so the wait below
        // proves that the failure itself wrote false.
        StubServer.adSwitchUp.set(false)
        SPStaticUtils.put("is_open_ad", true)
        val splash = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val launcher = splash.get()
        AppRun.waitFor("the ad switch") { !SPStaticUtils.getBoolean("is_open_ad") }
        assertEquals(View.GONE, launcher.findViewById<View>(ThreeR.id.skipButton).visibility)
        // At 599 ms nothing has started yet. Stopping the activity and then reaching 600 ms must
        // still start nothing: the move is held until the launcher is resumed.
        AppRun.idle(599)
        assertNull(shadowOf(launcher).peekNextStartedActivity())
        splash.pause().stop() // the user leaves for a moment
        AppRun.idle(1)
        assertNull(shadowOf(launcher).peekNextStartedActivity())
        splash.restart().resume()
        AppRun.idle()
        assertNotNull(AppRun.next(launcher, MainActivity::class.java))
        ShadowLog.clear()
        // Called directly with the switch now off, it must not log the config line that the ads-on
        // launches produce.
        SplashActivity.getAppSwitchConfig(launcher) // switch off: no ad SDK set up
        assertFalse(logged("广告初始化", "prepareSplashAd    config"))
    }

    /** The rows' names on each page of the tab that [item] opens. */
    private fun tabPages(item: Int, beforeTab: () -> Unit = {}, texts: (View) -> String): List<List<String>> {
        val mainFragment = AppRun.start().supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        // Runs after start-up but before the tab opens, so setup such as media durations is in
        // place before that tab's rows load.
        beforeTab()
        // Setting selectedItemId triggers the navigation listener just as a tap would.
        mainFragment.requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view).selectedItemId = item
        AppRun.idle()
        val tab = mainFragment.childFragmentManager.findFragmentById(R.id.main_fragment)!!
        val pager = tab.requireView().findViewById<ViewPager>(R.id.home_view_pager)
        return (0 until pager.adapter!!.count).map { page ->
            pager.currentItem = page
            AppRun.idle()
            val list = (pager.adapter!!.instantiateItem(pager, page) as androidx.fragment.app.Fragment)
                .requireView().findViewById<RecyclerView>(R.id.recyclerview)
            // Waits for both the data (itemCount) and the laid-out rows (childCount), because the
            // rows are read from the children.
            AppRun.waitFor("page $page") { list.adapter!!.itemCount > 0 && list.childCount > 0 }
            (0 until list.childCount).map { texts(list.getChildAt(it)) }
        }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.res_msg).text.toString()

    @Test
    fun homeTabListsVideosOfEachPage() {
        assertEquals(listOf(listOf("蓝色来电", "橙色来电"), listOf("新款蓝色", "新款橙色"), listOf("热门蓝色", "热门橙色")),
            tabPages(R.id.nav_main_home, texts = ::name))
    }

    @Test
    fun ringtoneTabListsRingtonesWithDurations() {
        // the host's part: Robolectric's MediaPlayer learns each cached file's duration
        val rows = tabPages(R.id.nav_main_lock, {
            for ((file, ms) in listOf("ring1.mp3" to 3_000, "ring2.mp3" to 65_000)) {
                // converLocalFile maps the served URL to its local cache path. Registering
                // MediaInfo under that path lets ShadowMediaPlayer report the duration in ms.
                val path = MediaUtils.converLocalFile("http://127.0.0.1:${StubServer.PORT}/media/$file").absolutePath
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(ms, 0))
            }
        }) {
            it.findViewById<TextView>(R.id.audio_name).text.toString() + " " + it.findViewById<TextView>(R.id.audio_time).text
        }
        // 3,000 ms shows as 03秒, and 65,000 ms is 65 s, which is 1 minute 5 seconds, so it shows
        // as 01分05秒.
        assertEquals(listOf(listOf("清脆铃声 03秒", "悠长铃声 01分05秒"), listOf("新铃声一 03秒", "新铃声二 01分05秒")), rows)
    }

    @Test
    fun wallpaperTabListsPicturesOfEachPage() {
        assertEquals(listOf(listOf("绿色壁纸", "紫色壁纸"), listOf("新绿壁纸", "新紫壁纸")), tabPages(R.id.nav_main_img, texts = ::name))
    }
}
