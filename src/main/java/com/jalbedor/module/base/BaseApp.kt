/*
 * Sets up the application process. ARouter and XUI are initialised on the main thread in onCreate.
 * Analytics, screen adaptation, crash reporting, logging switches, skin loading and the ad SDK are
 * set up on a separate thread that onCreate never waits for. onTerminate unregisters the two SDK
 * helpers.
 */
package com.jalbedor.module.base

import android.view.LayoutInflater

import androidx.multidex.MultiDexApplication

import com.aixi.buglyconfig.SmBuglyConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.Utils
import com.jalbedor.module.base.skin.SkinRes
import com.jalbedor.module.base.sm.ADConstant
import com.jalbedor.module.base.utils.UtilsHelp
import com.jalbedor.sdk_3.util.HsHelper
import com.jalbedor.sdk_3.util.SDKHelper
import com.tencent.bugly.crashreport.BuglyLog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.wind.me.xskinloader.SkinInflaterFactory
import com.wind.me.xskinloader.SkinManager
import com.xuexiang.xui.XUI

import me.jessyan.autosize.AutoSizeConfig

open class BaseApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        ARouter.init(this) // before any activity navigates
        // The thread is not joined, so its setup may still be running when the first activity
        // opens.
        Thread { initThread() }.start()
        XUI.init(this) //初始化UI框架
    }



    private fun initThread() {
        // The app key and channel come from the manifest meta-data.
        UMConfigure.init(baseContext, MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"),
            MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null)
        //友盟自动页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        AutoSizeConfig.getInstance().isCustomFragment = true
        SmBuglyConfig.config(
            baseContext, MetaDataUtils.getMetaDataInApp("BUGLY_APPID"),
            MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
        )
        // File and console logging are both switched off here.
        LogUtils.getConfig().setLogSwitch(false)
        LogUtils.getConfig().setLog2FileSwitch(false)
        UMConfigure.setLogEnabled(false)
        //皮服需要初始化工厂
        SkinInflaterFactory.setFactory(LayoutInflater.from(this))
        val skin = SPStaticUtils.getString("skin")
        if (skin != null) {
            // If the saved skin fails to load, the error is logged and the key is removed, so the
            // next start does not retry the same skin.
            try {
                SkinManager.get().loadSkin(skin)
            } catch (e: Exception) {
                BuglyLog.e("skin", skin, e)
                SPStaticUtils.remove("skin")
            }
        }
        XUI.debug(true)
        SkinRes.init()

        SDKHelper.newInstance().register(
            Utils.getApp(), ADConstant.REGISTER_ID, ADConstant.REGISTER_ID
        ) {
            UtilsHelp.log("广告初始化", "SDKHelper    register")
        }
    }

    /**
     * Android does not call onTerminate on production devices, so these unregister calls only run
     * in emulated processes.
     */
    override fun onTerminate() {
        super.onTerminate()
        SDKHelper.newInstance().unRegister()
        HsHelper.newInstance().unRegister()
    }
}
