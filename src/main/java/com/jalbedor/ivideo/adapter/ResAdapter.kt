/*
 * Binds a mixed list of resources and picks each row's layout from the bean's IncomType through
 * ResEntity.getItemType, not from which subclass wraps the bean. Every row shows the name, and
 * only image and video rows load their path into the icon with Glide.
 */
package com.jalbedor.ivideo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType

class ResAdapter : BaseMultiItemQuickAdapter<ResAdapter.ResEntity, BaseViewHolder>(arrayListOf()) {

    init {
        // Video and image share one layout and differ only by type number; audio uses the audio
        // row layout.
        addItemType(0, R.layout.ivideo_item_image_video)
        addItemType(1, R.layout.ivideo_item_image_video)
        addItemType(2, R.layout.ivideo_item_audio)
    }

    override fun convert(helper: BaseViewHolder?, item: ResEntity?) {
        helper?.setText(R.id.res_msg, item?.bean?.name)
        when (item?.bean?.type) {
            // Audio rows, and a null item or bean, get no image load.
            IncomType.AUDIO, null -> {
            }
            IncomType.IMG, IncomType.VIDEO -> {
                helper?.getView<ImageView>(R.id.res_icon)?.let {
                    Glide.with(it.context).load(item?.bean?.path).into(it)
                }
            }
        }
    }

    abstract class ResEntity(val bean: IncomBean) : MultiItemEntity {
        override fun getItemType(): Int {
            // Kotlin's expression when must be exhaustive, so these three branches cover every
            // IncomType.
            return when (bean.type) {
                IncomType.AUDIO -> 2
                IncomType.VIDEO -> 0
                IncomType.IMG -> 1
            }
        }
    }

    class ImgEntity(bean: IncomBean) : ResEntity(bean)
    class VideoEntity(bean: IncomBean) : ResEntity(bean)
    class AudioEntity(bean: IncomBean) : ResEntity(bean)
}
