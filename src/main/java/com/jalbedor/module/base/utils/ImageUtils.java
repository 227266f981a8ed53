/*
 * Saves a bitmap to a file as a PNG and registers it with the system gallery, and asks the media
 * scanner to index given image or video paths. saveImageToGallery runs three steps in order: it
 * writes the file, inserts it into MediaStore, then broadcasts a scan. A caught failure in the
 * first two steps clears the returned flag, but the later steps still run. sendUpImage and
 * sendUpVideo share upMedia, which branches on the platform version.
 */
package com.jalbedor.module.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将一个 {@link Bitmap} 存储到手机系统相册中
 *
 */
public class ImageUtils {

    /**
     * Returns false at once for a null bitmap. Otherwise it returns true unless the write or the
     * gallery insert throws an exception it catches.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, File filePath) {
        if (bmp == null) {
            return false;
        }
        boolean hasSaved = true;

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // The quality value of 100 has no effect for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hasSaved = false;
        } catch (IOException e) {
            e.printStackTrace();
            hasSaved = false;
        } catch (Exception e) {
            e.printStackTrace();
            hasSaved = false;
        }

        FileProvider.getUriForFile(context, SMPathUtils.INSTANCE.getAuthority(), filePath);
        // 其次把文件插入到系统图库
        try {
            // Copies the file into MediaStore with the file name as its title. Only
            // FileNotFoundException is caught here, so other exceptions reach the caller.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    filePath.getPath(), filePath.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hasSaved = false;
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Tells the media scanner to index the file just written.
        intent.setData(Uri.fromFile(filePath));
        context.sendBroadcast(intent);
        return hasSaved;
    }
    private static boolean hasKitkat() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static void scanPhotos(String filePath, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    public static void sendUpImage(String[] paths) {
        upMedia(paths, "image/*");
    }

    public static void sendUpVideo(String[] paths) {
        upMedia(paths, "video/*");
    }

    /**
     * 通知系统媒体库扫描指定文件
     */
    private static void upMedia(String[] paths, String type) {
        if (hasKitkat()) {
            MediaScannerConnection.scanFile(Utils.getApp(), paths, new String[]{type}, (path, uri) -> {
                if (type.contains("video")) {
                    Utils.getApp().sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
                    Utils.getApp().sendBroadcast(new Intent("com.android.camera.NEW_VIDEO", uri));
                } else {
                    Utils.getApp().sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                    Utils.getApp().sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                }
            });
            // Each path also gets its own scan-file broadcast, in addition to the connection scan.
            for (String path : paths) {
                scanPhotos(path, Utils.getApp());
            }
        } else {
            // Before KitKat, sends a media-mounted broadcast for the whole external storage root
            // instead of scanning single files.
            Utils.getApp().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri
                    .parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }
}
