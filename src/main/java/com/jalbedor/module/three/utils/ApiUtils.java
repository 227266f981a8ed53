/*
 * Sends feedback, uploads files and downloads URLs over HTTP. feedBack serializes contact and
 * content to JSON and posts it to URL_API. upFile posts a file as multipart form data, with
 * package name, Android ID and uid, to UP_FILE. download fetches a URL into a file on the calling
 * thread. Every call builds its own Retrofit or OkHttp client, so calls share no connection state.
 * The two asynchronous methods report through OnApiResult, while download reports nothing.
 */
package com.jalbedor.module.three.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.jalbedor.module.three.data.bean.CommonResponseBean;
import com.jalbedor.module.three.data.bean.FeedBackRequest;
import com.jalbedor.module.three.data.http.api.APIService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.conscrypt.io.IoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础工具类
 */
public class ApiUtils {

    private static final String TAG = ApiUtils.class.getSimpleName();
    /**
     * Base URLs are read from system properties once, when the class loads, so an override must be
     * set before first use; Retrofit's baseUrl also needs the trailing "/".
     */
    private static final String UP_FILE = System.getProperty("ivideo.up_file", "http://files.example/");

    //基础域名
    public static final String URL_AD_SWITCH = System.getProperty("ivideo.url_ad_switch", "http://203.0.113.10:95/");
    public static final String URL_API = System.getProperty("ivideo.url_api", "http://203.0.113.10:96/");

    /**
     * 意见反馈
     *
     * @param contact
     * @param content
     * @param onApiResult
     */
    public static void feedBack(String contact, String content, final OnApiResult onApiResult) {
        // A fresh Retrofit instance per call; building fails if URL_API does not end in "/".
        APIService apiService = new Retrofit.Builder().baseUrl(URL_API)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(APIService.class);
        FeedBackRequest feedBackRequest = new FeedBackRequest(contact, content);
        String feedBackRequest2Json = new Gson().toJson(feedBackRequest);
        Log.i(TAG, "feedBack Request:" + feedBackRequest2Json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), feedBackRequest2Json);
        apiService.feedBack(body).enqueue(new Callback<CommonResponseBean>() {
            @Override
            public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                // Retrofit leaves body() null for non-2xx replies, so a 404 passes its HTTP
                // message, such as "Not Found", to onFailure.
                if (response.body() == null) {
                    onApiResult.onFailure(response.message());
                    return;
                }
                CommonResponseBean data = response.body();
                Log.e("feedBack", "onSuccess:" + data.toString());
                // Only server code 1 counts as success; for example code 0 with msg "busy" calls
                // onFailure("busy").
                if (data.getCode() != 1) {
                    onApiResult.onFailure(data.getMsg());
                } else {
                    onApiResult.onSuccess(data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                Log.e("feedBack", "onFailure:" + t.getMessage());
                // String.valueOf turns a null exception message into the text "null", so onFailure
                // never receives null here.
                onApiResult.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * 下载
     *
     * @param url
     * @param saveFile
     */
    public static void download(String url, File saveFile) {
        // Removing any old copy first and creating the parent folders lets the write start from an
        // empty path.
        FileUtils.delete(saveFile);
        FileUtils.createOrExistsDir(saveFile.getParent());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // callTimeout bounds the whole call including reading the body, so a file taking over 30
        // seconds to arrive is cut off.
        builder.callTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder builderRequest = new Request.Builder();
        builderRequest.url(url);
        Request request = builderRequest.build();
        okhttp3.Call call = client.newCall(request);
        InputStream is = null;
        try {
            // execute() blocks the current thread until headers arrive.
            okhttp3.Response response = call.execute();
            ResponseBody body = response.body();
            is = body.byteStream();
            // An error page, or a write that fails part way, leaves no file behind.
            if (!response.isSuccessful() || !FileIOUtils.writeFileFromIS(saveFile, is)) {
                FileUtils.delete(saveFile);
            }
        } catch (IOException e) {
            // The error is only printed; because saveFile was deleted beforehand, callers can tell
            // failure by its absence.
            e.printStackTrace();
        } finally {
            // Closes the body stream whether writing finished or threw.
            IoUtils.closeQuietly(is);
        }

    }

    /**
     * 上传文件
     *
     * @param file
     * @param onApiResult
     */
    public static void upFile(final File file, final OnApiResult onApiResult) {
        // Sends an empty uid field.
        upFile(file, "", onApiResult);
    }

    /**
     * 上传文件
     *
     * @param file
     * @param uid
     * @param onApiResult
     */
    public static void upFile(final File file, String uid, final OnApiResult onApiResult) {
        // Five-minute limits on each phase and on the whole call leave room for large uploads.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(5, TimeUnit.MINUTES).connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).build();
        APIService apiService = new Retrofit.Builder().client(client).baseUrl(UP_FILE)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(APIService.class);
        //将文件转化为RequestBody
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        RequestBody requestFile = RequestBody.create(MediaType.parse(TextUtils.isEmpty(mimeTypeFromExtension) ? "*/*" : mimeTypeFromExtension), file);
        // The part is named "file" and carries the file's own name.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        HashMap<String, String> params = new HashMap<>();
        // These fields travel beside the file part; their keys must match what the upload endpoint
        // expects.
        params.put("packagename", AppUtils.getAppPackageName());
        params.put("androidid", DeviceUtils.getAndroidID());
        params.put("uid", uid);
        apiService.uploadFileV2(multipartBody, params).enqueue(new Callback<CommonResponseBean>() {
            @Override
            public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                LogUtils.d(call, response, response.code(), response.body());
                // Unlike feedBack, a null callback is allowed here.
                if (onApiResult != null) {
                    // The server's code is not checked: any non-null body is a success and its
                    // detail is passed on.
                    if (response.body() == null) onApiResult.onFailure(response.message());
                    else onApiResult.onSuccess(response.body().getDetail());
                }
            }

            @Override
            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                LogUtils.d(call, t);
                if (onApiResult != null) {
                    onApiResult.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * 网络请求回调接口
     */
    public interface OnApiResult {
        /**
         * 成功
         *
         * @param object
         */
        void onSuccess(Object object);

        /**
         * 失败
         *
         * @param error
         */
        void onFailure(String error);
    }

}
