package com.jalbedor.module.base

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Process
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.jalbedor.ivideo.data.room.IvideoDB
import com.tencent.bugly.beta.Beta
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric runs this in place of BaseApp (its Test* naming rule). A device creates the manifest's
 * content providers before Application.onCreate; Robolectric doesn't by default, so this does that
 * host's part first and then runs the app's own start-up.
 */
class TestBaseApp : BaseApp() {
    override fun onCreate() {
        for (info in packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
        // Each test is a new process on a device: forget utilcode's cached preferences and the open db.
        (ReflectionHelpers.getStaticField<Any>(SPUtils::class.java, "SP_UTILS_MAP") as MutableMap<*, *>).clear()
        ReflectionHelpers.setStaticField(SPStaticUtils::class.java, "sDefaultSPUtils", null)
        ReflectionHelpers.setField(IvideoDB, "ivideoRDB", null)
        ReflectionHelpers.setField(IvideoDB, "incomDao", null)
        // Native graphics set up once on this thread: Glide's threads racing to do it abort the JVM.
        BitmapFactory.decodeFile("stubs/media/wall1.png")
        // Bugly names the process "0" here (no /proc/0/cmdline): let its upgrade part, Beta, start in it.
        Beta.initProcessName = Process.myPid().toString()
        super.onCreate()
    }
}
