/*
 * Exercises the mine tab and what it opens: permission setup, collection lists, feedback, the
 * update check and agreement pages, plus ThreeActivity opened from the system's app-preferences
 * intent. mine() starts the app and taps the tab, keeping the activity in main and its decor view
 * in v, which tap and open search. open follows a tap with AppRun.next to build the activity that
 * was started. Room writes go through AppRun.offMain, and reset clears every collect flag and
 * restores the privacy link key after each test so no state carries over.
 */
package com.jalbedor.ivideo

import android.Manifest.permission.*
import android.app.*
import android.app.AppOpsManager.*
import android.content.*
import android.net.*
import android.text.style.ClickableSpan
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalbedor.ivideo.ui.collection.CollectionActivity
import com.jalbedor.module.three.about.AboutActivity
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog as Privacy
import com.jalbedor.module.three.feedback.FeedbackActivity
import com.jalbedor.module.three.service.ServiceActivity
import com.jalbedor.module.three.web.WebActivity
import com.xuexiang.xui.widget.actionbar.TitleBar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MineTest {
    // main and v are set by mine() or threeActivity and must be set before tap or open is used.
    lateinit var main: Activity
    lateinit var v: View

    // The mine tab.
    fun mine() {
        main = AppRun.start()
        v = main.window.decorView
        tap(R.id.nav_main_mine)
    }

    fun tap(id: Int) = v.findViewById<View>(id).performClick().also { AppRun.idle() }
    // AppRun.next builds the activity the tap just started, typed as T.
    inline fun <reified T : Activity> open(id: Int) = tap(id).let { AppRun.next(main, T::class.java).get() }

    // ToastUtils (utilcode) puts its text in a view of its own.
    fun shown(t: String) = ShadowToast.showedToast(t) ||
        shadowOf(main.application).shownToasts.any { it.view?.findViewById<TextView>(android.R.id.message)?.text.toString() == t }
    fun toast(t: String) = assertTrue(t, shown(t))

    // The first n checks pass.
    fun allow(n: Int) = main.application.run {
        shadowOf(getSystemService(AppOpsManager::class.java)).setMode(OPSTR_WRITE_SETTINGS, applicationInfo.uid, packageName, if (n > 0) MODE_ALLOWED else MODE_ERRORED)
        ShadowSettings.setCanDrawOverlays(n > 1)
        shadowOf(getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(n > 2)
        if (n > 3) android.provider.Settings.Secure.putString(contentResolver, "enabled_notification_listeners", "$packageName/.S")
    }

    // Grants everything in the last permission request, then replays the result with a single 0
    // (granted) entry. It returns the one permission asked for and fails if the request held more
    // than one.
    fun grant() = shadowOf(main).lastRequestedPermission.run {
        shadowOf(main.application).grantPermissions(*requestedPermissions)
        main.onRequestPermissionsResult(requestCode, requestedPermissions, IntArray(1))
        AppRun.idle()
        requestedPermissions.single()
    }

    // Clicks each clickable span of the latest dialog's privacy text in order and collects the URL
    // of the WebActivity each one opens.
    fun links() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy_content).let { tv ->
        (tv.text as android.text.Spanned).run { getSpans(0, length, ClickableSpan::class.java) }.map { it.onClick(tv); AppRun.next(main, WebActivity::class.java).get().url() }
    }

    fun collect(vararg ids: Long) =
        AppRun.offMain { com.jalbedor.ivideo.data.room.IvideoDB.incom.run { findAll().forEach { it.collect = it.id in ids; update(it) } } }

    @After
    fun reset() = collect().also { Privacy.CommonDialogUserLink = "sm" }

    @Test
    fun permissionSetup() {
        mine()
        // For n = 0 to 2 the first failing check shows a dialog whose title holds that check's
        // keyword. At n = 3 the flow moves on to the notification-listener settings and a storage
        // read request.
        for (n in 0..3) {
            allow(n)
            tap(R.id.mine_permission)
            if (n < 3) assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text.contains(listOf("修改", "上层", "勿扰")[n]))
        }
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).nextStartedActivity.action)
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        // With all four checks passing, the tap asks for answer-call and then call-phone, one
        // request at a time, before the completion toast.
        allow(4)
        tap(R.id.mine_permission)
        assertEquals(ANSWER_PHONE_CALLS, grant())
        assertEquals(CALL_PHONE, grant())
        toast("设置权限完成")
    }

    @Test
    fun collections() {
        mine()
        // Collecting ids 1, 2 and 7 should leave 2, 1 and 0 rows in the three lists, in the order
        // of the loop.
        collect(1, 2, 7)
        for ((row, title, n) in listOf(Triple(R.id.mine_phone, "来电秀", 2), Triple(R.id.mine_lock, "铃声", 1), Triple(R.id.mine_img, "壁纸", 0))) {
            val c = open<CollectionActivity>(row)
            val list = c.findViewById<RecyclerView>(R.id.base_recycler)
            AppRun.waitFor(title) { (list.adapter as BaseQuickAdapter<*, *>).data.size == n }
            // Only the ringtone list is not laid out as a grid.
            assertEquals(title != "铃声", list.layoutManager is GridLayoutManager)
            if (n == 0) assertEquals(R.mipmap.ivideo_img_big, shadowOf(c.findViewById<ImageView>(R.id.empty_img).drawable).createdFromResId)
            // The title bar's first child is the back control; clicking it must finish the screen.
            c.findViewById<TitleBar>(R.id.temp_titlebar).run { assertEquals(title, centerText.text); getChildAt(0).performClick() }
            assertTrue(c.isFinishing)
        }
        // After a recreate, the list container must still hold exactly one fragment.
        val turned = tap(R.id.mine_phone).let { AppRun.next(main, CollectionActivity::class.java) }.recreate().get()
        assertEquals(1, turned.supportFragmentManager.fragments.count { it.id == R.id.list_collection })
    }

    @Test
    fun feedback() = with(mine().let { open<FeedbackActivity>(R.id.mine_feedback) }) {
        // The title bar's third child opens a chat by an mqqwpa link; with nothing to handle that
        // link it only toasts.
        val qq = findViewById<TitleBar>(R.id.feedback_title).getChildAt(2)
        qq.performClick()
        toast("检查到您手机没有安装QQ客户端，请安装后使用该功能")
        val pm = shadowOf(packageManager)
        // Registering an activity for VIEW intents with the mqqwpa scheme lets the second click
        // start it.
        pm.addIntentFilterForActivity(pm.addActivityIfNotPresent(ComponentName("com.tencent.mobileqq", "C")).componentName,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mqqwpa") })
        qq.performClick()
        assertEquals("mqqwpa", shadowOf(this).nextStartedActivity.scheme)
        val text = findViewById<EditText>(R.id.et_feedback_content)
        val bt = findViewById<View>(R.id.bt_submit)
        text.setText("x")
        // The submit background follows the content: blue with text, gray when empty.
        assertEquals(R.drawable.rect_bg_blue, shadowOf(bt.background).createdFromResId)
        text.setText("")
        assertEquals(R.drawable.rect_bg_gray, shadowOf(bt.background).createdFromResId)
        bt.performClick()
        toast("反馈内容不能为空！")
        text.setText("好用")
        findViewById<EditText>(R.id.et_feedback_contact).setText("qq 42")
        val net = shadowOf(getSystemService(ConnectivityManager::class.java).activeNetworkInfo)
        // With the network down, submitting only toasts.
        net.setConnectionStatus(NetworkInfo.State.DISCONNECTED)
        bt.performClick()
        toast("无网络连接！")
        net.setConnectionStatus(NetworkInfo.State.CONNECTED)
        // Counts the toasts so far; the submit inside AppRun.unreachable must end in a new toast,
        // and the next assertion requires that it was not the thanks and that the screen stayed
        // open.
        val toasts = shadowOf(main.application).shownToasts.size
        AppRun.unreachable {
            bt.performClick()
            AppRun.waitFor("the failure") { shadowOf(main.application).shownToasts.size > toasts }
        }
        assertFalse(isFinishing || shown("谢谢您的反馈！"))
        bt.performClick()
        AppRun.waitFor("thanks") { shown("谢谢您的反馈！") }
        // Off Android, Retrofit answers on OkHttp's thread: finish() comes from there.
        AppRun.waitFor("close") { isFinishing }
        // The stub server keeps each posted body; the last one must be this JSON with contact and
        // content.
        assertEquals("""{"contact":"qq 42","content":"好用"}""", stubserver.StubServer.feedbacks.last())
    }

    @Test
    fun update() {
        mine()
        tap(R.id.mine_update)
        AppRun.waitFor("Bugly") { ShadowToast.showedToast(main.getString(R.string.strToastYourAreTheLatestVersion)) }
    }

    @Test
    fun agreements() {
        mine()
        assertEquals("1.0", open<AboutActivity>(R.id.mine_user_service).findViewById<TextView>(R.id.three_version).text)
        // Which agreement URL is used depends on the key in CommonDialogUserLink; switching it to
        // "bx" changes the dialog's first link.
        assertEquals(Privacy.usersLink["sm"], open<ServiceActivity>(R.id.mine_service).url())
        assertEquals(listOf(Privacy.usersLink["sm"], "http://agreements.example/content/agreement/privacy_agreement.html"), links())
        Privacy.CommonDialogUserLink = "bx"
        assertEquals(Privacy.usersLink["bx"], links()[0])
    }

    /** Umeng starting slowly, as on a phone: BaseApp's thread is still in it when the first screen opens. */
    @Implements(com.umeng.commonsdk.UMConfigure::class)
    class SlowUmeng { companion object {
        /**
         * Replaces the SDK's init with a 2-second sleep.
         */
        @JvmStatic @Implementation fun init(c: Context, key: String?, channel: String?, type: Int, secret: String?) = Thread.sleep(2000)
    } }

    // The phone's app-info screen opens it as a new process's first screen.
    @Test @Config(shadows = [SlowUmeng::class])
    fun threeActivity() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = android.content.Intent(android.content.Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.packageName)
        assertEquals(com.jalbedor.module.three.ThreeActivity::class.java.name, app.packageManager.resolveActivity(prefs, 0)!!.activityInfo.name)
        main = Robolectric.buildActivity(com.jalbedor.module.three.ThreeActivity::class.java, prefs).setup().get()
        v = main.window.decorView
        open<FeedbackActivity>(R.id.main_feedback)
        open<AboutActivity>(R.id.main_about)
        open<ServiceActivity>(R.id.main_service)
        main.findViewById<TitleBar>(R.id.three_title).getChildAt(0).performClick()
        assertTrue(main.isFinishing)
        AppRun.waitFor("BaseApp's thread") { ShadowLog.getLogsForTag("广告初始化").isNotEmpty() }
    }
}
