package com.jalbedor.ivideo

import android.app.Activity
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.Fragment
import com.jalbedor.ivideo.ui.main.LauncherActivity
import com.jalbedor.ivideo.ui.main.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import stubserver.StubServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Runs the app as a user would, from its launcher, against the stand-in server. */
object AppRun {
    /** Lets the main looper run what is due, and moves its clock on by [ms]. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Answers from the network and background threads come back later: run the looper until [done]. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            idle(50)
            Thread.sleep(10)
        }
    }

    /** The activity of [type] that [from] started (the started intents form one queue), built and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            ?: throw AssertionError("${type.name} was not started")
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** From the launcher to the main screen: the splash asks the ad switch, then opens MainActivity. */
    fun start(): MainActivity {
        StubServer.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a phone's storage is mounted
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor("the splash to open the main screen") { launcher.isFinishing }
        val main = next(launcher, MainActivity::class.java).get()
        idle()
        return main
    }

    /** Runs [block] with every server out of reach, as with a dead network. */
    fun <T> unreachable(block: () -> T): T {
        val direct = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(u: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(1)))
            override fun connectFailed(u: URI, a: SocketAddress, e: IOException) {}
        })
        try { return block() } finally { ProxySelector.setDefault(direct) }
    }

    /** Room refuses the main thread, as the app's own callers know: run [block] on another. */
    fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    inline fun <reified T : Fragment> Fragment.child(): T =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull() ?: throw AssertionError("no ${T::class.simpleName}")
}
