/*
 * Hosts the four top-level pages and switches among them from a bottom navigation bar. The
 * selection listener maps each menu id to an index, and checkFragment swaps a new fragment into
 * R.id.main_fragment. Setting selectedItemId in code runs that listener, so the home page loads
 * without a tap. A storage read permission request follows, and its block selects home again,
 * which loads a fresh HomeFragment.
 */
package com.jalbedor.ivideo.ui.main

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.ui.home.HomeFragment
import com.jalbedor.ivideo.ui.img.ImgFragment
import com.jalbedor.ivideo.ui.lock.LockFragment
import com.jalbedor.ivideo.ui.mine.MineFragment
import com.jalbedor.module.base.SMFragment
import com.jalbedor.module.base.expand.premission

class MainFragment : SMFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ivideo_fragment_main, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_main_home -> checkFragment(0)
                R.id.nav_main_lock -> checkFragment(1)
                R.id.nav_main_img -> checkFragment(2)
                R.id.nav_main_mine -> checkFragment(3)
            }
            // Returning true lets the bar mark the chosen item as selected.
            return@setOnNavigationItemSelectedListener true
        }

        requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view).selectedItemId = R.id.nav_main_home

        premission(
            mutableListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), "需要读取外部媒体文件", 101
        ) {
            requireView().findViewById<BottomNavigationView>(R.id.main_bottom_view).selectedItemId =
                R.id.nav_main_home
        }
    }

    /**
     * 切换fragment
     */
    private fun checkFragment(pos: Int) {
        val beginTransaction = childFragmentManager.beginTransaction()
        when (pos) {
            // Each call builds a new page and replace drops the previous one, so page state is not
            // kept across switches.
            0 -> beginTransaction.replace(R.id.main_fragment, HomeFragment())
            1 -> beginTransaction.replace(R.id.main_fragment, LockFragment())
            2 -> beginTransaction.replace(R.id.main_fragment, ImgFragment())
            3 -> beginTransaction.replace(R.id.main_fragment, MineFragment())
        }
        beginTransaction.commit()
    }
}
