/*
 * Shows a two-tab audio pager: the fragment inflates the same layout as the image pager and gives
 * its ViewPager a HomeAdapter that creates a ShowAudioFragment for each tab. Each page receives
 * IncomType.AUDIO plus a "msg" string equal to that tab's title.
 */
package com.jalbedor.ivideo.ui.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.ui.show.ShowAudioFragment
import com.jalbedor.module.base.SMFragment

class LockFragment : SMFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_ attributes on the inflated root are not turned into
        // layout params here.
        return inflater.inflate(R.layout.ivideo_fragment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Values below 1 are raised to 1 by ViewPager, so the neighbouring page is still built.
        requireView().findViewById<ViewPager>(R.id.home_view_pager).offscreenPageLimit = 0

        requireView().findViewById<ViewPager>(R.id.home_view_pager).adapter = HomeAdapter(childFragmentManager)
    }

    class HomeAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The adapter asks for a page only if its fragment is not yet in childFragmentManager;
         * position 1 reaches the else branch.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val showAudioFragment = ShowAudioFragment()
                    val bundle = Bundle()
                    bundle.putString("msg", "最热")
                    bundle.putSerializable("type", IncomType.AUDIO)
                    showAudioFragment.arguments = bundle
                    showAudioFragment
                }
                else -> {
                    val showAudioFragment = ShowAudioFragment()
                    val bundle = Bundle()
                    bundle.putString("msg", "最新")
                    bundle.putSerializable("type", IncomType.AUDIO)
                    showAudioFragment.arguments = bundle
                    showAudioFragment
                }
            }

        }

        /**
         * Returns null for positions other than 0 and 1.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mutableListOf(
                "最热",
                "最新"
            ).getOrNull(position)
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
