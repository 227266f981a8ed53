package com.jalbedor.module.base

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Process
import com.tencent.bugly.beta.Beta
import org.robolectric.Robolectric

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
        // Bugly names the process "0" here (no /proc/0/cmdline): let its upgrade part, Beta, start in it.
        Beta.initProcessName = Process.myPid().toString()
        super.onCreate()
    }
}
