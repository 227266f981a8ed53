/*
 * Reports click events two ways: as a MobclickAgent analytics event and as an HTTP GET built with
 * Retrofit. tryUp splits a colon-separated message into an event name and parameters and sends the
 * analytics event at once. It then rebuilds the text as a brace-wrapped string and hands the
 * network call to ThreadUtils.backToMain, which runs it off the main thread. The Retrofit service
 * comes from apiS, whose factory initHttp reads its base address from URL_API.
 */
package com.jalbedor.module.base.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jalbedor.module.base.optimization.WeakLazy
import com.umeng.analytics.MobclickAgent

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

@TargetApi(Build.VERSION_CODES.KITKAT)
object TagUtils {

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun deviceId(): String {
        try {
            val tm = Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.imei
            } else {
                tm.deviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            DeviceUtils.getMacAddress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return DeviceUtils.getAndroidID()
    }

    /**
     * Base address for Retrofit, read from the ivideo.report_api system property with a built-in
     * fallback; Retrofit rejects a base URL whose path does not end in a slash.
     */
    private var URL_API: String =
         System.getProperty("ivideo.report_api", "http://203.0.113.10/")

    var tagToYM=true

    /**
     * The first piece of msg is the event name, and each later piece is either key=value or a
     * positional value, keyed "[index" in the map and "pindex" in the string, with index counting
     * from 0 after the name. For "play:id=5:x" the map is {id=5, [1=x}, the analytics event is
     * "play", and the server gets "play:{id:5,p1:x}". A message without ':' leaves sb and the map
     * empty and is sent unchanged both ways.
     */
    fun tryUp(msg: String) {
        val msgI = msg.split(":")
        val hash = mutableMapOf<String, String>()

        val sb = StringBuffer()
        if (msgI.size > 1)
            sb.append("${msgI.firstOrNull()}:{")
        msgI.subList(1, msgI.size).forEachIndexed { index, s ->
            val s1 = s.split("=")
            // Only a piece with exactly one '=' counts as key=value; "a=b=c" or a bare word goes
            // to the positional branch as a whole.
            if (s1.size == 2) {
                hash[s1.firstOrNull().toString()] = s1.lastOrNull() ?: ""
                sb.append("${s1.firstOrNull().toString()}:${s1.lastOrNull()},")
            } else {
                hash["[$index"] = s
                sb.append("p$index:$s,")
            }
        }
        if (hash.isEmpty())
            MobclickAgent.onEvent(Utils.getApp(), msg)
        else
            MobclickAgent.onEvent(Utils.getApp(), msgI.first(), hash)
        // execute() blocks, so the request must run in the background block; any failure there
        // goes to backToMain's error handler and is only printed, and the main-thread callback
        // does nothing.
        ThreadUtils.backToMain(
            {
                val call = if (sb.isEmpty()) {
                    apiS.get().clickName(msg)
                } else {
                    // replace the trailing "," with the closing brace
                    sb.delete(sb.length - 1, sb.length)
                    sb.append("}")
                    apiS.get().clickName(sb.toString())
                }
                val execute = call.execute()
                LogUtils.w(msg, execute.code(), execute.body(), execute.message())
            },
            {

            })
    }

    private fun initHttp(): API {

        val retrofit = Retrofit.Builder()
            .baseUrl(URL_API)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        return retrofit.create(API::class.java)
    }

    val apiS = WeakLazy { initHttp() }

    /**
     * Every method sends a GET to AppHttpReported. The deviceId, appVersion and pkgName defaults,
     * and the timestamp defaults in currentTime, fromTime and intoTime, are evaluated anew on each
     * call, so a timestamp is taken when the call is built.
     */
    interface API {
        // clickName  currentTime   deviceId   appVersion  pkgName

        @GET("AppHttpReported")
        fun clickName(
            @Query("clickName") clickName: String,
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>


        @GET("AppHttpReported")
        fun currentTime(
            @Query("clickName") clickName: String,
            @Query("currentTime") currentTime: String = "${System.currentTimeMillis()}",
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>


        @GET("AppHttpReported")
        fun fromTime(
            @Query("fromTime") fromTime: String = "${System.currentTimeMillis()}",
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>


        @GET("AppHttpReported")
        fun intoTime(
            @Query("intoTime") intoTime: String = "${System.currentTimeMillis()}",
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun pageIsShow(
            @Query("pageIsShow") pageIsShow: String,
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun eventSuccess(
            @Query("eventSuccess") eventSuccess: String,
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun StayTime(
            @Query("StayTime") StayTime: String,
            @Query("deviceId") did: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>
    }
}
