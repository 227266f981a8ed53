/*
 * Binds each IncomBean's name to the row and loads its path into the icon with Glide. Tapping a
 * row opens a preview screen for that bean and passes only its id, under the "id" extra.
 */
package com.jalbedor.ivideo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.ui.preview.PreViewEditActivity
import com.jalbedor.ivideo.ui.preview.PreViewImgActivity

class ImageVAdapter : BaseQuickAdapter<IncomBean, BaseViewHolder>(R.layout.ivideo_item_image_video),
    BaseQuickAdapter.OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder?, item: IncomBean?) {
        // With a null item, both the text and the Glide model are null.
        helper?.setText(R.id.res_msg, item?.name)
        helper?.getView<ImageView>(R.id.res_icon)?.let {
            Glide.with(it.context).load(item?.path).into(it)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as ImageVAdapter
        // Returns without navigating if the position has no item or if ActivityUtils finds no top
        // activity.
        val incomBean = adapter.getItem(position) ?: return
        val topActivity = ActivityUtils.getTopActivity() ?: return
        // Images open PreViewImgActivity, while audio and video both open PreViewEditActivity,
        // each with the same id extra.
        when (incomBean.type) {
            IncomType.IMG -> {
                val intent = Intent(topActivity, PreViewImgActivity::class.java)
                intent.putExtra("id", incomBean.id)
                topActivity.startActivity(intent)
            }
            IncomType.AUDIO -> {
                val intent = Intent(topActivity, PreViewEditActivity::class.java)
                intent.putExtra("id", incomBean.id)
                topActivity.startActivity(intent)
            }
            IncomType.VIDEO -> {
                val intent = Intent(topActivity, PreViewEditActivity::class.java)
                intent.putExtra("id", incomBean.id)
                topActivity.startActivity(intent)
            }
        }
    }

}
