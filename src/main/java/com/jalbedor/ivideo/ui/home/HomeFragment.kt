/*
 * Hosts a three-page swiper on the home screen, where each page is a ShowVideoImgFragment.
 * onViewCreated finds the ViewPager and attaches HomeAdapter, using the child fragment manager so
 * the pages belong to this fragment. The adapter makes each page with a "msg" label and a VIDEO
 * "type". The pages differ only in that label, and getPageTitle returns the same three labels as
 * tab titles.
 */
package com.jalbedor.ivideo.ui.home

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

class HomeFragment : SMFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ivideo_fragment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager>(R.id.home_view_pager).apply {
            // The adapter is set outside the apply block, on the ViewPager that apply returns.
            offscreenPageLimit = 0
        }.adapter = HomeAdapter(childFragmentManager)

    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED and the
     * other loaded pages stop at STARTED. FragmentPagerAdapter calls getItem only when a page's
     * fragment is not already in the manager, so restored pages keep their old arguments.
     */
    class HomeAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = 3

        override fun getItem(position: Int): Fragment {
            // Position 2, and any higher position, falls to the else branch and gives the third
            // page.
            return when(position){
                0->{
                    ShowVideoImgFragment().apply {
                        arguments = Bundle().apply {
                            putString("msg","精选内容")
                            // The kind is stored as a Serializable enum, not as a name string, so
                            // the reader must use getSerializable.
                            putSerializable("type", IncomType.VIDEO)
                        }
                    }
                }
                1->{
                    ShowVideoImgFragment().apply {
                        arguments = Bundle().apply {
                            putString("msg","最新内容")
                            putSerializable("type", IncomType.VIDEO)
                        }
                    }
                }
                else->{
                    ShowVideoImgFragment().apply {
                        arguments = Bundle().apply {
                            putString("msg","热门内容")
                            putSerializable("type", IncomType.VIDEO)
                        }
                    }
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // getOrNull returns null for positions outside 0 to 2 instead of throwing. The labels
            // match the "msg" strings in getItem, position by position.
            return mutableListOf("精选内容","最新内容","热门内容").getOrNull(position)
        }
    }
}
