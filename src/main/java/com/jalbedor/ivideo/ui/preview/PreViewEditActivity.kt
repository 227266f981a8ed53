/*
 * Adds action buttons to the inherited preview screen: share a text, switch between the call-style
 * preview and the settings card, mark the item as collected, save its video to the DCIM folder,
 * and apply it for incoming calls. Applying checks four MorePermission conditions, then requests
 * phone and contact permissions, and then whether this app is the default dialer. If it is not, it
 * asks the system to change the dialer and posts HANDLER_OPEN_ACT to open the default-apps list.
 * onPause cancels that message and records the time, so onResume can post it again after a very
 * short pause.
 */
package com.jalbedor.ivideo.ui.preview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.app.ShareCompat
import com.blankj.utilcode.util.PathUtils
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.utils.ConfigUtils
import com.jalbedor.module.base.expand.premission
import com.jalbedor.module.base.utils.ImageUtils
import com.jalbedor.module.base.utils.MorePermission
import com.jalbedor.module.base.utils.SmToast
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.module.three.utils.ApiUtils
import com.xuexiang.xui.widget.toast.XToast
import java.io.File
import java.util.Date

class PreViewEditActivity : PreViewActivity() {
    override fun onResume() {
        super.onResume()
        // onPauseTime starts at 0, so on the first resume t is the whole epoch time and no message
        // is sent.
        val t = System.currentTimeMillis() - onPauseTime

        // Resumed right after pausing: open the default apps list
        if (t in 1..99) {
            mHandler.sendEmptyMessage(HANDLER_OPEN_ACT)
        }
    }

    /**
     * Set only in onPause and read in onResume to measure how long the screen was paused.
     */
    private var onPauseTime = 0L

    override fun onPause() {
        super.onPause()
        onPauseTime = System.currentTimeMillis()
        // Cancels the delayed HANDLER_OPEN_ACT from setCallListener, for example when the
        // change-dialer screen covers this one before 300 ms pass.
        mHandler.removeMessages(HANDLER_OPEN_ACT)
    }

    /**
     * Listeners are attached after the inherited loadView, so the views it sets up already exist.
     */
    override fun loadView() {
        super.loadView()
        setListener()
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            ShareCompat.IntentBuilder.from(this)
                .setText("发现一个好玩的软件，赶快来下载吧！http://download.example/content/apk/incomevideo.apk")
                .setType("text/plain")
                .startChooser()
        }
        // Each tap switches between two states: call_space shown with the settings card and back
        // button hidden, or the reverse.
        findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.call_space).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.call_space).visibility = View.VISIBLE
                findViewById<CardView>(R.id.ll_set).visibility = View.GONE
                findViewById<ImageView>(R.id.preview_back).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.call_space).visibility = View.GONE
                findViewById<CardView>(R.id.ll_set).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.preview_back).visibility = View.VISIBLE
            }
        }
        // Both panels start hidden, so the first tap on ll_scan shows call_space.
        findViewById<LinearLayout>(R.id.call_space).visibility = View.GONE
        findViewById<LinearLayout>(R.id.preViewSpace).visibility = View.GONE
        findViewById<CardView>(R.id.ll_set).setOnClickListener {
            // If any of the four checks is false, the tap does nothing more here.
            if (!MorePermission.canWrite()) return@setOnClickListener
            if (!MorePermission.canDraw()) return@setOnClickListener
            if (!MorePermission.canDisturb()) return@setOnClickListener
            if (!MorePermission.canNotification()) return@setOnClickListener

            setCallListener()
        }

        if (bean?.collect == true) {
            findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_s)
        } else {
            findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_n)
        }
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener {
            // The flag is flipped in memory before the stored row is updated. The second block
            // then redraws the icon from bean.collect, so the icon shows the new value.
            bean?.run {
                collect = !collect
                ThreadUtils.backToMain({
                    IvideoDB.incom.update(this)
                }) {
                    if (bean?.collect == true) {
                        findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_s)
                    } else {
                        findViewById<ImageView>(R.id.pre_view_collection).setImageResource(R.mipmap.ivideo_collect_n)
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.preview_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener {
            premission(
                mutableListOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), "需要保存文件的权限", 101
            ) {
                ThreadUtils.backToMainLoading("保存中", {
                    val dir = PathUtils.getExternalDcimPath()
                    // The name is the bean name plus the text after the last dot of the path. For
                    // example, name "clip" and path ".../v/abc.mp4" give "clip.mp4".
                    val f = File(
                        dir,
                        "${bean?.name}.${bean?.path?.split(".")?.last()}")
                    ApiUtils.download(bean?.path, f)
                    // The saved file's absolute path is passed on once the download call returns.
                    ImageUtils.sendUpVideo(arrayOf(f.absolutePath))
                }) {
                    SmToast.toast("已保存入相册")
                }
            }
        }

    }

    /**
     * A message code of 0 that is never changed. It is used both to post the message and to match
     * it in the handler.
     */
    private var HANDLER_OPEN_ACT = 0
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * activity. The callback returns true so the message is treated as handled.
     */
    val mHandler = Handler(Handler.Callback {
        when (it.what) {
            HANDLER_OPEN_ACT -> {
                val intent = Intent()
                // Opens the system default-apps list by explicit component name, so the user can
                // pick the dialer there.
                intent.setClassName(
                    "com.android.permissioncontroller",
                    "com.android.packageinstaller.role.ui.DefaultAppListActivity"
                )
                startActivity(intent)
            }
        }
        return@Callback true
    })

    /**
     * Below API 23 it always returns true, so the dialer request is skipped there. From API 23 on,
     * it is true only when the system default dialer package equals this app's package.
     */
    fun isDefaultPhoneCallApp(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager = getSystemService(
                Context.TELECOM_SERVICE
            ) as TelecomManager
            if (telecomManager.defaultDialerPackage == packageName)
                return true
        } else {
            return true
        }
        return false
    }

    private fun setCallListener() {
        premission(
            mutableListOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
            ), "设置电话权限", 101
        ) {
            if (!isDefaultPhoneCallApp()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    intent.putExtra(
                        TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                        packageName
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    // Opens the default-apps list 300 ms after the request, unless onPause cancels
                    // it first.
                    mHandler.sendEmptyMessageDelayed(
                        HANDLER_OPEN_ACT,
                        300
                    )
                }
                // The item is not applied in this pass; the user has to tap the card again once
                // this app is the default dialer.
                return@premission
            }
            bean?.run {
                // Sets lastUp to the current time. The ringtone is cleared and the row updated in
                // the first block, and the success toast appears after.
                lastUp = Date()
                ThreadUtils.backToMain({
                    ConfigUtils.cleanRingtone()
                    IvideoDB.incom.update(this)
                }) {
                    XToast.info(this@PreViewEditActivity, "设置成功").show()
                }
            }
        }
    }
}
