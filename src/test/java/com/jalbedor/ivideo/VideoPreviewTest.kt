/*
 * Robolectric tests of PreViewEditActivity, the video preview opened from the home tab's first
 * row. They cover looping playback, sharing, the preview toggle, the collect flag, the download
 * into DCIM, and the call-show setup with its four settings checks, permission requests and
 * default-dialer change. open() starts the app, taps the row, waits for the player, and drains the
 * intents the main screen started, so later reads of started intents see only the preview's own.
 * Helpers read row 1 from IvideoDB on a separate thread, grant permissions on the shadow
 * application, and set the system states that `checks` controls.
 */
package com.jalbedor.ivideo

import android.Manifest.permission.*
import android.app.*
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Process
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.jalbedor.ivideo.AppRun.child
import com.jalbedor.ivideo.data.bean.IncomBean
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.ui.home.HomeFragment
import com.jalbedor.ivideo.ui.main.MainFragment
import com.jalbedor.ivideo.ui.preview.PreViewEditActivity
import com.jalbedor.ivideo.utils.ConfigUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class VideoPreviewTest {
    /**
     * These are the permissions the setup asks for. The test compares them as an ordered list, so
     * their order must match the request.
     */
    private val phone = arrayOf(READ_PHONE_STATE, READ_CALL_LOG, WRITE_CALL_LOG, PROCESS_OUTGOING_CALLS, CALL_PHONE, GET_ACCOUNTS, READ_CONTACTS, WRITE_CONTACTS)
    /**
     * These are the permissions the download asks for when they are missing.
     */
    private val storage = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** From the start, taps the home tab's first video (蓝色来电, id 1). */
    private fun open(): ActivityController<PreViewEditActivity> {
        val main = AppRun.start()
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().child<HomeFragment>().requireView()
        val list = home.findViewById<RecyclerView>(R.id.recyclerview)
        // The row can only be tapped once the list has laid out children.
        AppRun.waitFor("the videos") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        return AppRun.next(main, PreViewEditActivity::class.java).also { c ->
            AppRun.waitFor("the row") { c.get().exoPlayer != null }
            while (started(main) != null) {} // the main screen's own asks
        }
    }

    /**
     * The query runs on a new thread and join() waits for it. The `!!` fails the test if row 1 is
     * missing.
     */
    private fun row() = arrayOfNulls<IncomBean>(1).also { thread { it[0] = IvideoDB.incom.findId(1) }.join() }[0]!!
    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)
    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call consumes one
     * intent and returns null once the queue is empty.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { AppRun.idle() }
    /**
     * Deletes any earlier copy, so the existence and byte checks can only pass on this test's
     * save.
     */
    private fun dcim() = File(PathUtils.getExternalDcimPath(), "蓝色来电.mp4").apply { delete() } // name.ext, none yet
    private fun waitToast(text: String) = AppRun.waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    /** MorePermission's four checks pass, but [fail]. */
    private fun checks(a: Activity, fail: String = "") {
        shadowOf(a.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), a.packageName,
            if (fail == "write") AppOpsManager.MODE_ERRORED else AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(fail != "draw")
        shadowOf(a.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(fail != "disturb")
        // The listener entry names the app's MSSService component, which is what the check looks
        // for.
        Settings.Secure.putString(a.contentResolver, "enabled_notification_listeners",
            if (fail == "notify") null else "${a.packageName}/com.jalbedor.ivideo.service.MSSService")
    }

    @Test
    fun videoPlaysLooping() {
        val act = open().get()
        val player = act.exoPlayer!!
        assertSame(player, act.findViewById<PlayerView>(R.id.player_view).player)
        assertTrue(player.playWhenReady)
        // Any state other than STATE_IDLE means the player was prepared.
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
        assertTrue(player.hasNext()) // next is itself: LoopingMediaSource
        assertTrue(player.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("/video1.mp4"))
    }

    @Test
    fun shareOpensChooserWithText() {
        val act = open().get()
        act.click(R.id.ll_share)
        val chooser = started(act)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, so the text is read from its EXTRA_INTENT.
        assertEquals("发现一个好玩的软件，赶快来下载吧！http://download.example/content/apk/incomevideo.apk",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun previewToggleSwapsMockupAndCard() {
        val act = open().get()
        // The visibility flags come in the order call_space, ll_set, preview_back. Each tap on
        // ll_scan swaps the call mockup for the card and back.
        val shown = { listOf(R.id.call_space, R.id.ll_set, R.id.preview_back).map { act.findViewById<View>(it).isShown } }
        assertEquals(listOf(false, true, true), shown())
        act.click(R.id.ll_scan)
        assertEquals(listOf(true, false, false), shown())
        act.click(R.id.ll_scan)
        assertEquals(listOf(false, true, true), shown())
    }

    @Test
    fun collectTogglesIconAndFlag() {
        val act = open().get()
        val icon = act.findViewById<ImageView>(R.id.pre_view_collection)
        // The first tap collects the row (icon _s, flag true) and the second uncollects it. The
        // icon updates asynchronously, so the test waits for it before reading the row.
        for ((flag, res) in listOf(true to R.mipmap.ivideo_collect_s, false to R.mipmap.ivideo_collect_n)) {
            act.click(R.id.ll_collection)
            AppRun.waitFor("the icon") { shadowOf(icon.drawable).createdFromResId == res }
            assertEquals(flag, row().collect)
        }
    }

    @Test
    fun downloadSavesNameDotExtInDcim() {
        val act = open().get()
        val f = dcim()
        grant(*storage)
        act.click(R.id.ll_download)
        waitToast("已保存入相册")
        // The saved file must be byte-for-byte the served video1.mp4, and its path must be handed
        // to the media scanner.
        assertArrayEquals(File("stubs/media/video1.mp4").readBytes(), f.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.absolutePath))
    }

    @Test
    fun downloadAsksStorageFirstThenGoesOn() {
        val act = open().get()
        val f = dcim()
        act.click(R.id.ll_download)
        val ask = shadowOf(act).lastRequestedPermission
        // Without a grant, the tap only asks for storage and no file is written until the result
        // arrives.
        assertEquals(storage.toList(), ask.requestedPermissions.toList())
        assertFalse(f.exists())
        grant(*storage)
        // Granting first and then delivering the result with the same request code resumes the
        // download.
        act.onRequestPermissionsResult(ask.requestCode, storage, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        waitToast("已保存入相册")
        assertTrue(f.exists())
    }

    @Test
    fun setAsCallShowAsDefaultDialer() {
        val act = open().get()
        // All checks pass, the phone permissions are granted and the app is already the default
        // dialer, so the setup runs to the end.
        checks(act)
        grant(*phone)
        shadowOf(act.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(act.packageName)
        SPStaticUtils.put("my_ringtone", "r.mp3") // as setMyRingtone leaves it
        val before = System.currentTimeMillis()
        act.click(R.id.ll_set)
        waitToast("设置成功")
        // The setup stamps the row's lastUp with a time no earlier than the tap.
        assertTrue(row().lastUp.time >= before)
        assertEquals("", ConfigUtils.getMyRingtone())
    }

    @Test
    fun eachFailingCheckStopsTheSetup() {
        val act = open().get()
        grant(*phone)
        for ((fail, action) in listOf("write" to Settings.ACTION_MANAGE_WRITE_SETTINGS, "draw" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                "disturb" to Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, "notify" to "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")) {
            checks(act, fail)
            act.click(R.id.ll_set)
            // For the "notify" failure no prompt is shown and the settings screen opens directly.
            // The other three failures need their prompt's positive button first.
            if (fail != "notify") (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { AppRun.idle() }
            // The fail name labels the assertion, so a mismatch reports which check broke.
            assertEquals(fail, action, started(act)?.action)
            // 300 ms is enough for the delayed default-dialer step. No intent may follow, because
            // a failed check stops the setup.
            AppRun.idle(300)
            assertNull(fail, started(act)) // no default-dialer request
        }
    }

    @Test
    fun notDefaultDialerAsksPhoneThenDialerChange() {
        val c = open()
        val act = c.get()
        checks(act)
        act.click(R.id.ll_set)
        val ask = shadowOf(act).lastRequestedPermission
        assertEquals(phone.toList(), ask.requestedPermissions.toList())
        started(act) // the permission screen
        grant(*phone)
        // Once the phone permissions are granted, the next intent asks to make this package the
        // default dialer.
        act.onRequestPermissionsResult(ask.requestCode, phone, IntArray(phone.size) { PERMISSION_GRANTED })
        val change = started(act)!!
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, change.action)
        assertEquals(act.packageName, change.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME))
        AppRun.idle(300) // not paused: the default-apps list opens
        assertEquals("com.android.packageinstaller.role.ui.DefaultAppListActivity", started(act)!!.component!!.className)
        // Tapping again repeats the dialer request. Pausing before the 300 ms pass shows that the
        // dialer screen appeared, so no list follows and no success toast is shown.
        act.click(R.id.ll_set)
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, started(act)!!.action)
        c.pause()
        AppRun.idle(300) // paused: the dialer screen showed, no list
        assertNull(started(act))
        assertFalse(ShadowToast.showedToast("设置成功"))
    }
}
