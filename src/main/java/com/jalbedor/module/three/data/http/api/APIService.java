/*
 * Declares Retrofit POST endpoints, each returning a Call that the caller must execute or enqueue.
 * One endpoint fetches the app switch configuration from a WebRequest body. One sends feedback as
 * a raw request body. Two upload a file as a multipart part.
 */
package com.jalbedor.module.three.data.http.api;

import com.jalbedor.module.three.data.bean.CommonResponseBean;
import com.jalbedor.module.three.data.bean.WebRequest;
import com.jalbedor.module.three.splash.AppSwitchConfigInfoBean;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface APIService {

    @POST("api/wifiTask/getAppSwtichConfig")
    Call<AppSwitchConfigInfoBean> getOpenADRequest(@Body WebRequest webRequest);

    @POST("api/User/Feedback")
    Call<CommonResponseBean> feedBack(@Body RequestBody requestBody);

    @Multipart
    @POST("oss/uploadtempfiles")
    Call<CommonResponseBean> uploadFile(@Part MultipartBody.Part file);

    /**
     * Each map entry is sent as an extra form part alongside the file part.
     */
    @Multipart
    @POST("oss/UploadFiles")
    Call<CommonResponseBean> uploadFileV2(@Part MultipartBody.Part file,@PartMap HashMap<String, String> params);
}
