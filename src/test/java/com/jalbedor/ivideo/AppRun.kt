package com.jalbedor.ivideo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.jalbedor.ivideo.ui.main.LauncherActivity
import com.jalbedor.ivideo.ui.main.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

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

    /** The activity [from] started last, built and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
            ?: throw AssertionError("nothing was started")
        if (intent.component?.className != type.name) fail("started ${intent.component} instead of ${type.name}")
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** From the launcher to the main screen: the splash asks the ad switch, then opens MainActivity. */
    fun start(): MainActivity {
        StubServer.start()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor("the splash to open the main screen") { shadowOf(launcher).peekNextStartedActivity() != null }
        val main = next(launcher, MainActivity::class.java).get()
        idle()
        return main
    }

    inline fun <reified T : Fragment> Fragment.child(): T =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull() ?: throw AssertionError("no ${T::class.simpleName}")
}
