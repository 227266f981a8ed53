/*
 * Shows one stored media record: it looks the record up off the main thread, by the intent's "id"
 * extra or else the latest row, then shows it either as an image through Glide or as a looping
 * video through ExoPlayer. The player exists only for video records, and the lifecycle callbacks
 * pause, resume and release it. Paths starting with "http" stream through a disk cache shared by
 * the whole process, and other paths are read as local files. Subclasses get loadView, which runs
 * after the record is bound.
 */
package com.jalbedor.ivideo.ui.preview

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.ThreadUtils
import kotlinx.android.synthetic.main.ivideo_activity_preview.*
import java.io.File

open class PreViewActivity : SMActivity() {

    var exoPlayer: SimpleExoPlayer? = null
    /**
     * Created once, when the class is first used, and shared by every instance. The evictor limit
     * is 5 * 1024 * 1024 * 100 = 524,288,000 bytes, and least recently used entries are dropped
     * above it.
     */
    companion object {
        // 初始化缓存目录
        val exoCacheDir: SimpleCache = SimpleCache(File(PathUtils.getExternalAppDownloadPath()), LeastRecentlyUsedCacheEvictor((5 * 1024 * 1024 * 100).toLong()))
    }

    protected var bean: IncomBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ivideo_activity_preview)
        loadData()
    }

    private fun loadData() {
        ThreadUtils.backToMain({
            if (intent.hasExtra("id")) {
                // If the extra exists but is not a long, the default 0 is what reaches findId.
                val id = intent.getLongExtra("id", 0)
                IvideoDB.incom.findId(id)
            } else {
                IvideoDB.incom.findLast()
            }
        }, {
            // The result may be null when nothing is found. preView then leaves both views in
            // their layout state. A screen closed before the lookup returned starts no player.
            if (isDestroyed) return@backToMain
            bean = it
            LogUtils.d(this.bean)
            preView()
            // loadView runs after preView, so a subclass sees the views already switched and, for
            // video, the player already built.
            loadView()
        })
    }

    /**
     * Empty hook on the main thread, called even when bean is null.
     */
    open fun loadView() {}

    private fun preView() {
        bean?.apply {
            when (this.type) {
                IncomType.IMG -> {
                    player_view.visibility = View.GONE
                    img_view.visibility = View.VISIBLE
                    Glide.with(img_view).load(this.path).into(img_view)
                }
                IncomType.VIDEO -> {
                    player_view.visibility = View.VISIBLE
                    img_view.visibility = View.GONE
                    loadVideo()
                }
                else -> {
                    player_view.visibility = View.GONE
                    img_view.visibility = View.GONE
                }
            }
        }
    }

    private fun loadVideo() {
        bean?.apply {
            LogUtils.w(this)
            // A new player is built each time this runs, and onCreate triggers it at most once.
            exoPlayer = SimpleExoPlayer.Builder(this@PreViewActivity, DefaultRenderersFactory(this@PreViewActivity)).setTrackSelector(DefaultTrackSelector()).setLoadControl(DefaultLoadControl()).build()
            exoPlayer?.also { player ->
                player_view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                player_view.player = player
                player_view.player?.playWhenReady = true
                // "https" matches too. Anything else goes to FileDataSourceFactory as a local
                // path.
                val source = if (this.path.startsWith("http")) {
                    // Fetched bytes are stored in exoCacheDir, so later loops can be served from
                    // disk.
                    ProgressiveMediaSource.Factory(CacheDataSourceFactory(exoCacheDir, DefaultHttpDataSourceFactory("exoplayer"))).createMediaSource(Uri.parse(bean?.path))
                } else {
                    ProgressiveMediaSource.Factory(FileDataSourceFactory()).createMediaSource(Uri.parse(bean?.path))
                }
                player_view.controllerAutoShow = false
                player_view.useController = false
                // Without a count, LoopingMediaSource repeats the clip with no end.
                player.prepare(LoopingMediaSource(source))
                player.volume = 1f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the lookup finishes exoPlayer is still null, so nothing happens here, and
        // playback starts from the playWhenReady set in loadVideo.
        exoPlayer?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        exoPlayer?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer?.stop()
        // After release the field still points at the player, so it must not be used again.
        exoPlayer?.release()
    }
}
