/*
 * Posts a channel and type to the ad-switch server and hands the answer to an OnApiResult. Each
 * call builds its own Retrofit client against ApiUtils.URL_AD_SWITCH with a Gson converter and
 * queues one asynchronous request. The callback then gets either the open flag and show order, or
 * a failure message, on the main thread.
 */
package com.jalbedor.module.three.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalbedor.module.three.data.bean.WebRequest;
import com.jalbedor.module.three.data.http.api.APIService;
import com.jalbedor.module.three.utils.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the server whether ads are on, and in which order they are tried.
 */
public class CustomApiUtils {

    public static void getAppSwitchConfig(Context context, String channel, String type, final OnApiResult onApiResult) {
        // Results come back on the main thread, as Retrofit does on a device.
        final Handler main = new Handler(Looper.getMainLooper());
        APIService apiService = new Retrofit.Builder().baseUrl(ApiUtils.URL_AD_SWITCH)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(APIService.class);
        apiService.getOpenADRequest(new WebRequest(channel, type)).enqueue(new Callback<AppSwitchConfigInfoBean>() {
            @Override
            public void onResponse(Call<AppSwitchConfigInfoBean> call, Response<AppSwitchConfigInfoBean> response) {
                AppSwitchConfigInfoBean body = response.body();
                // A reply without a body or data counts as failure and reports the HTTP status
                // message. For example, an error status gives a null body.
                if (body != null && body.getData() != null) {
                    onApiResult.onResponse(body.getData().isOpenAD(), body.getData().getIsShowOrder());
                } else {
                    onApiResult.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<AppSwitchConfigInfoBean> call, Throwable t) {
                // Network and conversion errors land here; getMessage can be null.
                onApiResult.onFailure(t.getMessage());
            }
        });
    }

    public interface OnApiResult {
        void onResponse(boolean isOpenAD, int isShowOrder);

        void onFailure(String errorMessage);
    }
}
