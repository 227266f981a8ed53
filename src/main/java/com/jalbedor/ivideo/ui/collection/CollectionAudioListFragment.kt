/*
 * Lists the saved audio items of one media kind, taken from the "type" and "title" arguments. The
 * fragment base calls loadData to fill the list. That method queries the incom table for the kind,
 * keeps the entries flagged collect, and hands the result to the adapter. configAdapter adds an
 * empty-state image, and the title bar text and back arrow come from the arguments and the host
 * activity.
 */
package com.jalbedor.ivideo.ui.collection

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.adapter.AudioAdapter
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.module.base.ui.fragment.TempList2Fragment
import com.jalbedor.module.base.utils.ThreadUtils

class CollectionAudioListFragment : TempList2Fragment<AudioAdapter.ResEntity>() {
    override fun getAdapter(): AudioAdapter {
        return AudioAdapter()
    }

    override fun titlebarContent(): String {
        return arguments?.getString("title") ?: ""
    }

    override fun titlebarLeftClick(): View.OnClickListener {
        return View.OnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun configAdapter(adapter: BaseMultiItemQuickAdapter<AudioAdapter.ResEntity, BaseViewHolder>?) {
        super.configAdapter(adapter)
        adapter?.apply {
            val view = View.inflate(context, R.layout.ivideo_empty_list, null)
            view.findViewById<ImageView>(R.id.empty_img).apply {
                setImageResource(R.mipmap.ivideo_lock_big)
            }
            setEmptyView(view)
        }
    }

    override fun loadData(page: Int) {
        // The block builds the list and the trailing lambda receives it, so the query and the
        // wrapping stay out of the callback.
        ThreadUtils.backToMain(block = {
            val typeString: String = arguments?.getString("type") ?: IncomType.VIDEO.name
            val findType = IvideoDB.incom.findType(IncomType.nameCreate(typeString))
            ArrayList<AudioAdapter.ResEntity>().apply {
                findType.forEach {
                    if (it.collect){
                        // Each collected bean is wrapped as an AudioEntity, because the adapter
                        // holds ResEntity items, not raw beans.
                        add(AudioAdapter.AudioEntity(it, false))
                    }
                }
            }
        }) {
            // The result is nullable here, so a null result leaves the current data untouched.
            it?.run { setNewData(this) }
        }
    }
}
