/*
 * Shows the saved entries of one media kind in a two-column grid, with the kind read from the
 * "type" argument. loadData queries the incom table for that kind and keeps only entries with
 * collect set. configAdapter picks an empty-state image that matches the kind, and configRecycler
 * swaps the default layout for the grid. The title and back navigation come from the arguments and
 * the host activity.
 */
package com.jalbedor.ivideo.ui.collection

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.adapter.ImageVAdapter
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.module.base.ui.fragment.TempListFragment
import com.jalbedor.module.base.utils.ThreadUtils

class CollectionImageVListFragment : TempListFragment<IncomBean>() {

    override fun getAdapter(): ImageVAdapter {
        return ImageVAdapter()
    }

    override fun loadData(page: Int) {
        // When "type" is absent the query falls back to VIDEO. For example, with no arguments you
        // get collected videos.
        ThreadUtils.backToMain(block = {
            val typeString: String = arguments?.getString("type") ?: IncomType.VIDEO.name
            val findType = IvideoDB.incom.findType(IncomType.nameCreate(typeString))
            findType.filter { it.collect }
        }) {
            // The filtered list is read-only, so it is copied into a mutable list before it is
            // passed to the adapter.
            it?.run { setNewData(this.toMutableList()) }
        }
    }

    override fun configAdapter(adapter: BaseQuickAdapter<IncomBean, BaseViewHolder>?) {
        super.configAdapter(adapter)
        adapter?.apply {
            val view = View.inflate(context, R.layout.ivideo_empty_list, null)
            view.findViewById<ImageView>(R.id.empty_img).apply {
                // This uses the same VIDEO default as loadData, so the empty image always matches
                // the kind being queried.
                setImageResource(when (IncomType.nameCreate(arguments?.getString("type") ?: IncomType.VIDEO.name)){
                    IncomType.VIDEO->{
                        R.mipmap.ivideo_phone_big
                    }
                    IncomType.AUDIO->{
                        R.mipmap.ivideo_lock_big
                    }
                    IncomType.IMG->{
                        R.mipmap.ivideo_img_big
                    }
                })
            }
            setEmptyView(view)
        }

    }

    override fun configRecycler(baseRecycler: RecyclerView?) {
        // With a null recycler the method returns without setting a layout manager.
        baseRecycler ?: return
        // The span count is 2, so items fill the rows left to right in pairs.
        baseRecycler.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun titlebarContent(): String {
        return arguments?.getString("title") ?: ""
    }

    override fun titlebarLeftClick(): View.OnClickListener {
        return View.OnClickListener {
            activity?.onBackPressed()
        }
    }
}
