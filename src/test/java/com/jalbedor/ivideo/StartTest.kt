package com.jalbedor.ivideo

import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.ui.home.HomeFragment
import com.jalbedor.ivideo.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainScreenWithFourTabsAndHomePages() {
        val main = AppRun.start()
        val mainFragment = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val nav = mainFragment.requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view)
        assertEquals(listOf("首页", "铃声", "壁纸", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        val pager = mainFragment.child<HomeFragment>().requireView().findViewById<ViewPager>(R.id.home_view_pager)
        assertEquals(listOf("精选内容", "最新内容", "热门内容"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
    }
}
