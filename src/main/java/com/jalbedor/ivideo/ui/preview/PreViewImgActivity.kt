/*
 * Shows a stored image or video entry in full screen and offers three actions: set it as the
 * wallpaper, toggle its collected flag, and save it to the gallery. loadData fetches the entry
 * from the Room database, and only when that returns does it store it in bean, render the preview
 * and attach the click listeners. For the wallpaper, setWallPaper crops the downloaded file into
 * the shared temp file createTempFile, which CropAndSetWallpaperTask then reads. Each action reads
 * bean, so it must be loaded before any of them runs.
 */
package com.jalbedor.ivideo.ui.preview

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.utils.wallpaper.CropAndSetWallpaperTask
import com.jalbedor.ivideo.utils.wallpaper.DialogUtils
import com.jalbedor.ivideo.utils.wallpaper.InputStreamProvider
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.expand.premission
import com.jalbedor.module.base.utils.ImageUtils
import com.jalbedor.module.base.utils.SmToast
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.module.three.utils.ApiUtils
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset

class PreViewImgActivity : SMActivity() {

    /**
     * Stays null until loadData's query returns; every action guards access with safe calls.
     */
    var bean: IncomBean? = null

    /**
     * Created once when the activity is built and rewritten on each wallpaper request, so it only
     * ever holds the latest crop.
     */
    val createTempFile: File = File.createTempFile("temp", ".jpg")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ivideo_activity_preview_img)
        loadData()
    }

    // Crops the image around its centre to the screen's aspect ratio and writes it to the temp file
    fun setWallPaper(path: String) {
        FileOutputStream(createTempFile).use {
            var pic = BitmapFactory.decodeFile(path)

            // The output is exactly screen-sized, so the later crop rectangle can simply span the
            // whole screen.
            val target = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888)
            var canvas = Canvas(target)
            // The crop keeps the picture's full height (or, for a picture of a taller shape than
            // the screen, its full width) and takes a centred strip of the screen's aspect ratio. For a
            // 2000x1500 picture on a 1080x1920 screen, ratio = 1500/1920 = 0.78125, so the strip
            // is 843 px wide starting at x = 578.
            val ratio = minOf(pic.width.toFloat() / target.width.toFloat(), pic.height.toFloat() / target.height.toFloat())
            val left = ((pic.width - (target.width * ratio)) / 2).toInt()
            val top = ((pic.height - (target.height * ratio)) / 2).toInt()
            canvas.drawBitmap(
                pic,
                Rect(left, top, left + (ratio * target.width).toInt(), top + (ratio * target.height).toInt()),
                Rect(0, 0, target.width, target.height), Paint()
            )
            // Compression writes into the stream opened by use, which closes it even if decoding
            // or drawing throws.
            target.compress(Bitmap.CompressFormat.JPEG, 90, it)

            pic.recycle()
            target.recycle()
        }
    }

    private fun setListener() {
        findViewById<CardView>(R.id.ll_set).setOnClickListener {
            // The first block downloads and crops; the second reads createTempFile, so it depends
            // on the first having finished writing it.
            ThreadUtils.backToMainLoading("下载图片中。。。", {
                val path = PathUtils.getExternalAppDownloadPath()
                // The cache name is the Base64 of the remote path plus the text after its last
                // dot, so the same URL always maps to the same file and repeat requests skip the
                // download.
                val file = File(path, "img/" + String(EncodeUtils.base64Encode(bean?.path), Charset.defaultCharset())+"."+bean?.path?.split(".")?.last())
                if (!file.exists()) {
                    ApiUtils.download(bean?.path, file)
                }
                setWallPaper(file.absolutePath)
            }, {

                val uriFromFile = UriUtils.file2Uri(createTempFile)
                val wallpaperProvider = InputStreamProvider.fromUri(this, uriFromFile)
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                val cropSpotlightRect = RectF(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
                // The rotation is read from the temp file's EXIF data, not from the original
                // download.
                val rotation = wallpaperProvider.getRotationFromExif(this)
                val cropAndSetWallpaperTask =
                    CropAndSetWallpaperTask(
                        wallpaperProvider,
                        this,
                        cropSpotlightRect,
                        rotation,
                        screenWidth,
                        screenHeight,
                        CropAndSetWallpaperTask.OnEndCropHandler { result -> LogUtils.w(result) }
                    )
                // The task runs only after the user confirms the prompt; cancelling does nothing.
                DialogUtils.executeCropTaskAfterPrompt(this, cropAndSetWallpaperTask,
                    DialogInterface.OnCancelListener { })
            })
        }

        // Sets the icon from the stored flag once, when the listeners are attached after loading.
        if (bean?.collect == true){
            findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_s)
        }else {
            findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_n)
        }
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            bean?.apply {
                // The flag is flipped in memory before the database write, and the icon is
                // refreshed from bean only after the update block returns.
                collect = !collect
                ThreadUtils.backToMain({
                    IvideoDB.incom.update(this)
                }){
                    if (bean?.collect == true){
                        findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_s)
                    }else {
                        findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_n)
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.preview_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener {
            // Both storage permissions are requested with code 101, and the save logic is passed
            // as the callback.
            premission(
                mutableListOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), "需要保存文件的权限", 101, {
                    ThreadUtils.backToMainLoading("保存中", {
                        val path = PathUtils.getExternalDcimPath()
                        // The file is named after bean's name plus the URL's extension and is
                        // downloaded every time, unlike the wallpaper cache.
                        val file = File(path, "${bean?.name}." + bean?.path?.split(".")?.last())
                        ApiUtils.download(bean?.path, file)
                        ImageUtils.sendUpImage(mutableListOf(file.absolutePath).toTypedArray())
                    }) {
                        SmToast.toast("已保存入相册")
                    }
                }
            )
        }

    }

    private fun loadData() {
        ThreadUtils.backToMain({
            // The default of 0 is never used, because the extra's presence is checked first;
            // without an id, the most recent entry is shown.
            if (intent.hasExtra("id")) {
                IvideoDB.incom.findId(intent.getLongExtra("id", 0))
            } else {
                IvideoDB.incom.findLast()
            }
        }) {
            // Listeners are attached only here, so taps before the query returns do nothing.
            bean = it
            preView()
            setListener()
        }
    }

    private fun preView() {
        bean?.apply {
            // Images load through Glide, videos hide the image view, and any other type closes the
            // screen; a null bean leaves the view unchanged.
            when (type) {
                IncomType.IMG -> {
                    findViewById<ImageView>(R.id.img_view).visibility = View.VISIBLE
                    Glide.with(findViewById<ImageView>(R.id.img_view)).load(path)
                        .into(findViewById<ImageView>(R.id.img_view))
                }
                IncomType.VIDEO -> {
                    findViewById<ImageView>(R.id.img_view).visibility = View.GONE
                }
                else -> {
                    finish()
                }
            }

        }
    }
}
