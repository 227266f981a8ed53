/*
 * Builds the profile screen by attaching click handlers to its rows. One row runs a chain of
 * permission checks and requests; three rows open CollectionActivity with a title and an IncomType
 * name; the rest open ARouter paths or a Bugly upgrade check. The handlers share no state and each
 * acts only on its own click.
 */
package com.jalbedor.ivideo.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.beta.Beta
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.ui.collection.CollectionActivity
import com.jalbedor.module.base.SMFragment
import com.jalbedor.module.base.expand.premission
import com.jalbedor.module.base.utils.MorePermission
import com.xuexiang.xui.widget.toast.XToast

class MineFragment : SMFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ivideo_fragment_mine, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //获取权限
        requireView().findViewById<RelativeLayout>(R.id.mine_permission).setOnClickListener {
            // The four MorePermission checks run in order and the click stops at the first that
            // returns false, so the runtime requests below happen only when all four pass.
            if (!MorePermission.canWrite()) {
                return@setOnClickListener
            }
            if (!MorePermission.canDraw()) {
                return@setOnClickListener
            }
            if (!MorePermission.canDisturb()) {
                return@setOnClickListener
            }
            if (!MorePermission.canNotification()) {
                return@setOnClickListener
            }
            premission(
                mutableListOf(
                    Manifest.permission.ANSWER_PHONE_CALLS
                ), "需要接听电话权限", 101
            ) {
                // The CALL_PHONE request is made only from the ANSWER_PHONE_CALLS request's block,
                // so the two are chained, not issued side by side.
                premission(
                    mutableListOf(
                        Manifest.permission.CALL_PHONE
                    ), "需要挂断电话权限", 101
                ) {
                    // activity is null once the fragment is detached, and then the toast is
                    // skipped.
                    activity?.let { act -> XToast.info(act, "设置权限完成").show() }
                }
            }

        }
        //来电秀
        requireView().findViewById<RelativeLayout>(R.id.mine_phone).setOnClickListener {
            val intent = Intent(activity, CollectionActivity::class.java)
            intent.putExtra("title", "来电秀")
            // The type is sent as the enum's name String, not as a Serializable enum, so the
            // receiver gets plain text.
            intent.putExtra("type", IncomType.VIDEO.name)
            startActivity(intent)
        }
        //铃声
        requireView().findViewById<RelativeLayout>(R.id.mine_lock).setOnClickListener {
            val intent = Intent(activity, CollectionActivity::class.java)
            intent.putExtra("title", "铃声")
            intent.putExtra("type", IncomType.AUDIO.name)
            startActivity(intent)
        }
        //壁纸
        requireView().findViewById<RelativeLayout>(R.id.mine_img).setOnClickListener {
            val intent = Intent(activity, CollectionActivity::class.java)
            intent.putExtra("title", "壁纸")
            intent.putExtra("type", IncomType.IMG.name)
            startActivity(intent)
        }
        //意见反馈
        requireView().findViewById<RelativeLayout>(R.id.mine_feedback).setOnClickListener {
            // ARouter resolves the path from its route table; navigation() without a Context uses
            // the one ARouter was initialised with.
            ARouter.getInstance().build("/three/feedback").navigation()
        }
        //更新
        requireView().findViewById<RelativeLayout>(R.id.mine_update).setOnClickListener {
            // The first flag marks the check as user-started and the second turns silent mode off,
            // so Bugly shows the result.
            Beta.checkAppUpgrade(true, false)
        }
        //用户协议
        requireView().findViewById<RelativeLayout>(R.id.mine_user_service).setOnClickListener {
            ARouter.getInstance().build("/three/about").navigation()
        }
        //服务协议
        requireView().findViewById<RelativeLayout>(R.id.mine_service).setOnClickListener {
            ARouter.getInstance().build("/three/service").navigation()
        }
    }
}
