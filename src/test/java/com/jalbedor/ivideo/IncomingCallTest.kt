/*
 * Drives the incoming-call screen from telecom's side. A ringing Call is built by reflection and
 * handed to CallService. The PreViewShowActivity it starts is then checked for lock-screen flags,
 * number and carrier labels, the answer and end buttons, the ring timer, and its reactions to both
 * event buses. Every telecom method a Call invokes is recorded in asked. Every screen built is
 * kept in shows so close can tear it down after each test. Tests call AppRun.start first, and ring
 * keeps the bound service so a test can later remove the call from it.
 */
package com.jalbedor.ivideo

import android.content.Intent
import android.net.Uri
import android.telecom.Call
import android.telecom.InCallAdapter
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.internal.telecom.IInCallAdapter
import com.jalbedor.ivideo.service.CallService
import com.jalbedor.ivideo.service.MSSService
import com.jalbedor.ivideo.ui.preview.PreViewShowActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    /**
     * Each entry is a method name followed by its arguments minus the first, e.g. "answerCall[0]".
     */
    private val asked = mutableListOf<String>()
    private val shows = mutableListOf<ActivityController<PreViewShowActivity>>()
    private lateinit var service: CallService

    @After
    fun close() = shows.forEach { it.pause().stop().destroy() }

    /** A ringing call from [number] as telecom hands it over; what it asks telecom for lands in [asked]. */
    private fun call(number: String): Call = ReflectionHelpers.callConstructor(Call::class.java).also {
        // The proxy stands in for telecom: it records every call and answers each with null.
        val telecom = Proxy.newProxyInstance(IInCallAdapter::class.java.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, a ->
            asked += m.name + a.drop(1); null
        }
        // Gives the reflectively built Call an empty callback list to register into.
        ReflectionHelpers.setField(it, "mCallbackRecords", CopyOnWriteArrayList<Any>())
        shadowOf(it).setInCallAdapter(InCallAdapter(telecom as IInCallAdapter))
        shadowOf(it).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:$number")).build())
    }

    /** CallService as telecom binds it, after [call] was added: the screen it opens. */
    private fun ring(call: Call): PreViewShowActivity {
        service = Robolectric.buildService(CallService::class.java).create().bind().get()
        service.onCallAdded(call)
        // The service keeps the current call in the static mCall, which the screen reads.
        assertSame(call, CallService.mCall)
        // The screen is built from the intent the service itself started.
        return show(shadowOf(service).nextStartedActivity)
    }

    private fun show(intent: Intent = Intent(RuntimeEnvironment.getApplication(), PreViewShowActivity::class.java)) =
        Robolectric.buildActivity(PreViewShowActivity::class.java, intent).setup().also { shows += it }.get()
            .also { a -> AppRun.waitFor("the number") { a.text(R.id.preViewLocal) != "" } }

    private fun PreViewShowActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun PreViewShowActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun callAddedOpensShowOverLockScreen() {
        AppRun.start()
        val a = ring(call("13312345678"))
        assertTrue(shadowOf(a).showWhenLocked && shadowOf(a).turnScreenOn)
        assertEquals("13312345678 中国电信", a.text(R.id.preViewNumber) + " " + a.text(R.id.preViewLocal))
        assertTrue(a.shown(R.id.img_view) && !a.shown(R.id.player_view) && a.shown(R.id.call_btn))
        AppRun.waitFor("the picture") { a.findViewById<ImageView>(R.id.img_view).drawable != null }
        AppRun.waitFor("the timer") { a.text(R.id.preViewTime).endsWith("秒") }
    }

    @Test
    fun buttonsAnswerAndEndActiveResetsRemovalCloses() {
        AppRun.start()
        val call = call("13012345678")
        val a = ring(call)
        a.findViewById<View>(R.id.call_btn).performClick()
        a.findViewById<View>(R.id.end_btn).performClick()
        // Answer is sent with 0 after the dropped first argument; end becomes disconnectCall with
        // nothing further.
        assertEquals(listOf("answerCall[0]", "disconnectCall[]"), asked)
        // Back and Home are both pressed and released; the screen must stay open through them.
        for (key in listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME)) {
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        assertFalse(a.isFinishing)
        AppRun.waitFor("a tick") { a.text(R.id.preViewTime).endsWith("秒") }
        // Going active hides the answer button and restarts the timer from the answer.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE)
        assertFalse(a.shown(R.id.call_btn))
        // Waits 1.5 seconds: a timer still counting from the ring would read "2秒" by now.
        val end = System.currentTimeMillis() + 1500
        AppRun.waitFor("the next tick") { System.currentTimeMillis() > end }
        // counted from the answer (under a second), not from the ring ("2秒")
        assertTrue(a.text(R.id.preViewTime), a.text(R.id.preViewTime) in listOf("", "1秒"))
        // Removing the call clears mCall and finishes the screen.
        service.onCallRemoved(call)
        assertNull(CallService.mCall)
        assertTrue(a.isFinishing)
    }

    @Test
    fun numberExtraAndCarriers() {
        AppRun.start()
        // With no current call and no "number" extra, the number is empty and only the unknown
        // label shows.
        CallService.mCall = null
        val a = show()
        assertEquals(" 未知号码", a.text(R.id.preViewNumber) + " " + a.text(R.id.preViewLocal))
        // The carrier label follows the number's prefix. 133 and 1700 share one label, 130 and
        // 1709 a second, 138 and 1705 a third; an unmatched prefix and an empty number both give
        // the unknown label.
        mapOf("13312345678" to "中国电信", "17001234567" to "中国电信", "13012345678" to "中国联通", "17091234567" to "中国联通",
            "13812345678" to "中国移动", "17051234567" to "中国移动", "12345678901" to "未知号码", "" to "未知号码").forEach { (n, c) ->
            val s = show(Intent(a, PreViewShowActivity::class.java).putExtra("number", n))
            assertEquals("$n $c", s.text(R.id.preViewNumber) + " " + s.text(R.id.preViewLocal))
        }
    }

    @Test
    fun eventsOnBothBuses() {
        AppRun.start()
        // Both buses drive the screen alike: "finish", "call_start" and "call_stop" each close a
        // fresh screen, "ringing" shows the answer button, and "active" hides it without closing.
        for (bus in listOf(CallService.event, MSSService.event)) {
            for (e in listOf("finish", "call_start", "call_stop")) {
                val a = show()
                bus.post(e)
                assertTrue(e, a.isFinishing)
            }
            val a = show()
            bus.post("ringing")
            assertTrue(a.shown(R.id.call_btn))
            bus.post("active")
            assertFalse(a.shown(R.id.call_btn) || a.isFinishing)
        }
    }
}
