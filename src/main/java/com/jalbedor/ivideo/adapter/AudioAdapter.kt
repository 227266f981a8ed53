/*
 * Lists audio entries, drawing a row with the player layout when its entity's isPlay is set and
 * with the compact layout otherwise. Tapping a row sets isPlay on that entry alone and rebinds the
 * whole list, so that row switches layouts. The buttons on the player row toggle playback through
 * MediaUtils, save the collect flag through IvideoDB, or set the file as the ringtone through
 * ConfigUtils. While the adapter is attached, a one-second ticker refreshes playerView, which is
 * the last row bound while its path was playing.
 */
package com.jalbedor.ivideo.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.utils.ConfigUtils
import com.jalbedor.ivideo.utils.MediaUtils
import com.jalbedor.ivideo.view.VideoAnimView
import com.jalbedor.ivideo.view.VideoProView
import com.jalbedor.module.base.utils.MorePermission
import com.jalbedor.module.base.utils.ThreadUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit

class AudioAdapter : BaseMultiItemQuickAdapter<AudioAdapter.ResEntity, BaseViewHolder>(arrayListOf()),
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Non-null means a ticker is already running, so attaching again does not start a second one.
     */
    var subscribe: Disposable? = null
    /**
     * Set by convert for a row whose path is playing, with its IncomBean stored in the tag; the
     * ticker reads it, and it is never cleared.
     */
    private var playerView: View? = null

    init {
        addItemType(0, R.layout.ivideo_item_audio)
        addItemType(1, R.layout.ivideo_item_audio_player)
        setOnItemChildClickListener(this)
        setOnItemClickListener(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (subscribe != null) return
        // Refresh the playing item's progress and animation every second
        subscribe = Observable
            .interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Skips the tick until convert has recorded a playing row.
                val incomBean = playerView?.tag as IncomBean? ?: return@subscribe
                val reVideo = playerView?.findViewById<VideoProView>(R.id.audio_btn)
                    ?: return@subscribe
                val inVideo = playerView?.findViewById<VideoAnimView>(R.id.audio_anim)
                    ?: return@subscribe

                // The widgets run only while the path plays and progress is nonzero: mPro 0 gives
                // isRun false, while mPro 40 gives true.
                if (!MediaUtils.isPlaye(incomBean.path)) {
                    inVideo.isRun = false
                    reVideo.isRun = false
                } else {
                    reVideo.mPro = MediaUtils.proMp3()
                    inVideo.isRun = reVideo.mPro != 0
                    reVideo.isRun = reVideo.mPro != 0
                }
            }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (subscribe == null || subscribe?.isDisposed == false) {
            subscribe?.dispose()
        }
        subscribe = null
    }

    override fun convert(helper: BaseViewHolder?, item: ResEntity?) {
        // The entity's type follows isPlay, which clicks change, so binding stops when the type no
        // longer matches this holder's layout type.
        if (item?.itemType != helper?.itemViewType) return
        if (helper == null || item == null) return
        helper.setText(R.id.audio_name, item.bean.name)
        helper.setText(R.id.audio_time, MediaUtils.obMediaSizeToString(item.bean.path))

        val file = MediaUtils.converLocalFile(item.bean.path)
        if (item.itemType == 1) {
            helper.setImageResource(R.id.audio_set_collection_tag, if (item.bean.collect) R.mipmap.ivideo_collect_s else R.mipmap.ivideo_collect_n)
            helper.setImageResource(R.id.audio_set_lock_tag, if (file.absolutePath == ConfigUtils.getMyRingtone()) R.mipmap.ivideo_lock_s else R.mipmap.ivideo_lock_n)

            helper.addOnClickListener(R.id.audio_btn)
            helper.addOnClickListener(R.id.audio_set_collection)
            helper.addOnClickListener(R.id.audio_set_lock)

            val isPlaye = MediaUtils.isPlaye(item.bean.path)
            helper.getView<VideoAnimView>(R.id.audio_anim).isRun = isPlaye
            val reVideo = helper.getView<VideoProView>(R.id.audio_btn)
            // Progress starts full at bind time; while the path plays, the ticker overwrites it
            // with MediaUtils.proMp3 within a second.
            reVideo.mPro = 100
            reVideo.isRun = isPlaye

            // Whichever playing row binds last becomes the ticker's target.
            if (isPlaye) {
                playerView = helper.itemView
                playerView?.tag = item.bean
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as AudioAdapter
        val resEntity = adapter.getItem(position) ?: return
        val id = view?.id
        when {
            R.id.audio_btn == id -> {
                if (MediaUtils.isPlaye(resEntity.bean.path))
                    MediaUtils.pauseMp3()
                else
                    MediaUtils.playMp3(resEntity.bean.path)
                // The resulting state also sets the row type used by the rebind below.
                resEntity.isPlay = MediaUtils.isPlaye(resEntity.bean.path)
            }
            R.id.audio_set_collection == id -> {
                resEntity.bean.collect = !resEntity.bean.collect
                // lastUp stamps the time of the change before the whole bean goes to
                // ThreadUtils.backToMain, whose second callback is empty.
                resEntity.bean.lastUp = Date()
                ThreadUtils.backToMain({ IvideoDB.incom.update(resEntity.bean) }, {})
            }
            R.id.audio_set_lock == id -> {
                // These early returns skip notifyItemChanged, so the row is not rebound.
                if (!MorePermission.canWrite()) return
                val file = MediaUtils.converLocalFile(resEntity.bean.path)
                if (!file.exists()) return
                ConfigUtils.setMyRingtone(Utils.getApp(), file.absolutePath, resEntity.bean.name)
            }
        }
        // Rebinds the row to refresh the collect and lock icons and, if isPlay changed, its layout
        // type.
        adapter.notifyItemChanged(position)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as AudioAdapter
        val resEntity = adapter.getItem(position)

        // Clearing every flag leaves only the tapped entry on the player layout: tapping position
        // 2 of four rows gives types 0, 0, 1, 0. Playback is paused first, so the new player row
        // starts stopped.
        for (any in adapter.data) any.isPlay = false

        MediaUtils.pauseMp3()
        resEntity?.isPlay = true

        adapter.notifyDataSetChanged()
    }

    /**
     * isPlay is mutable because clicks move the player row from one entry to another.
     */
    abstract class ResEntity(val bean: IncomBean, var isPlay: Boolean) : MultiItemEntity

    class AudioEntity(bean: IncomBean, isPlay: Boolean) : ResEntity(bean, isPlay) {
        override fun getItemType(): Int {
            return if (isPlay) 1 else 0
        }
    }
}
