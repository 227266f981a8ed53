/*
 * Plays audio and measures durations with two separate MediaPlayer instances, so measuring a file
 * never resets the playback player. Paths starting with "http" are mapped by converLocalFile to a
 * file under the app download folder. If that file is absent, cacheHttp downloads it and blocks
 * the caller until the download job ends. Other paths are used as given.
 */
package com.jalbedor.ivideo.utils

import android.media.MediaPlayer

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.jalbedor.module.three.utils.ApiUtils

import java.io.File
import java.nio.charset.Charset

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object MediaUtils {
    /**
     * mOnePlayer serves playMp3, pauseMp3, proMp3 and isPlaye, while mPlayer is used only by
     * obMediaSize.
     */
    private var mOnePlayer:MediaPlayer = MediaPlayer()
    private var mPlayer:MediaPlayer = MediaPlayer()

    private var mPlayerPath:String? = null

    fun playMp3(path: String) {
        // The path is stored before playback so that isPlaye can match it; a failed start is only
        // logged.
        mPlayerPath = path
        mPlayerPath?.let {
            val localPath = cacheHttp(it)
            mOnePlayer.reset()
            try {
                mOnePlayer.setDataSource(localPath)
                mOnePlayer.prepare()
                mOnePlayer.start()
            }catch (e:Exception){
                LogUtils.w(localPath,"playerror")
            }
        }
    }

    fun pauseMp3(){
        mOnePlayer.pause()
    }

    fun proMp3(): Int {
        // Gives the percent played, or 0 when not playing: 30000 ms of 120000 ms gives 0.25 × 100
        // = 25.
        return if(!mOnePlayer.isPlaying) 0 else (mOnePlayer.currentPosition.toFloat() / mOnePlayer.duration).times(100).toInt()
    }

    fun isPlaye(path: String):Boolean{
        return mPlayerPath != null && mPlayerPath == path && mOnePlayer.isPlaying
    }

    /**
     * Synchronized, so concurrent callers cannot reset the shared mPlayer during prepare. Returns
     * the duration in milliseconds, or 0 on any exception.
     */
    @Synchronized
    fun obMediaSize(path: String): Long {
        val time = System.currentTimeMillis()
        val bPath = cacheHttp(path)
        mPlayer.reset()
        try {
            mPlayer.setDataSource(bPath)
            mPlayer.prepare()
            LogUtils.w(bPath,"ob",System.currentTimeMillis() - time)
            return mPlayer.duration.toLong()
        }catch (e:Exception){
            LogUtils.w(bPath,"oberror",System.currentTimeMillis() - time)
        }
        return 0
    }

    private fun cacheHttp(path:String):String{
        if (!path.startsWith("http"))return path
        val file = converLocalFile(path)
        if (file.exists())return file.absolutePath
        runBlocking {
            GlobalScope.launch{
                ApiUtils.download(path,file)
            }.join()
        }
        return file.absolutePath
    }

    fun converLocalFile(path:String):File{
        if (!path.startsWith("http")) return File(path)
        val outFile =  PathUtils.getExternalAppDownloadPath()
        // The file name is the Base64 of the whole URL plus the text after its last dot, so
        // ".../a.mp3" ends in ".mp3".
        return File(outFile,"mp3/" + String(EncodeUtils.base64Encode(path), Charset.defaultCharset()) + "." + path.split(".").last())
    }

    fun obMediaSizeToString(path:String):String{
        val dul = obMediaSize(path)
        // 3725000 ms gives 3725 s, 62 min and 1 h, printed as 01, 02 and 05 with unit characters.
        // 125000 ms gives only minutes and seconds, 02 and 05.
        val sDul = dul/1000
        val fMin = sDul/60
        val fHour = fMin/60
        if (fHour> 0) {
            return String.format("%02d时%02d分%02d秒", fHour, sDul % 3600 / 60, sDul % 60)
        }

        if (fMin>0){
            return String.format("%02d分%02d秒",fMin,sDul%60)
        }

        return String.format("%02d秒", sDul)
    }

}
