package com.jalbedor.ivideo.utils.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

object DialogUtils {

    /**
     * Asks where the wallpaper goes (home screen, lock screen or both), then runs the task there.
     * Dismissing the list calls onCancel instead.
     */
    fun executeCropTaskAfterPrompt(
        context: Context,
        task: CropAndSetWallpaperTask,
        onCancel: DialogInterface.OnCancelListener
    ) {
        val which = intArrayOf(
            WallpaperManager.FLAG_SYSTEM,
            WallpaperManager.FLAG_LOCK,
            WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        )
        AlertDialog.Builder(context)
            .setTitle("设置壁纸")
            .setItems(arrayOf("主屏幕", "锁屏", "全部")) { _, i -> task.execute(which[i]) }
            .setOnCancelListener(onCancel)
            .show()
    }
}
