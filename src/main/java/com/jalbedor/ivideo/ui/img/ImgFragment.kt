/*
 * Shows a two-tab image pager: the fragment inflates a layout holding a ViewPager and attaches
 * HomeAdapter, which builds one ShowVideoImgFragment per tab. Both tabs get IncomType.IMG and
 * differ only in the "msg" string, which equals the tab title at the same position.
 */
package com.jalbedor.ivideo.ui.img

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
import com.jalbedor.ivideo.ui.show.ShowVideoImgFragment
import com.jalbedor.module.base.SMFragment

class ImgFragment : SMFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ivideo_fragment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewPager raises any limit below 1 to 1, so the page beside the current one is still
        // created and kept.
        requireView().findViewById<ViewPager>(R.id.home_view_pager).offscreenPageLimit = 0

        requireView().findViewById<ViewPager>(R.id.home_view_pager).adapter = HomeAdapter(childFragmentManager)
    }

    /**
     * Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the other
     * stops at STARTED.
     */
    class HomeAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Called only when no fragment for this position is already attached, so arguments are set
         * once per page; with a count of 2 the else branch serves position 1.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    val showVideoFragment = ShowVideoImgFragment()
                    val bundle = Bundle()
                    bundle.putString("msg", "最热")
                    bundle.putSerializable("type", IncomType.IMG)
                    showVideoFragment.arguments = bundle
                    showVideoFragment
                }
                else -> {
                    val showVideoFragment = ShowVideoImgFragment()
                    val bundle = Bundle()
                    bundle.putString("msg", "最新")
                    bundle.putSerializable("type", IncomType.IMG)
                    showVideoFragment.arguments = bundle
                    showVideoFragment
                }
            }

        }

        /**
         * getOrNull yields null, not an exception, for any position outside 0..1.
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
