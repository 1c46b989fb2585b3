/*
 * Retrofit interface that POSTs a prebuilt body to pay/unifiedorder.
 */
package com.valbevo.inchphoto.ui.model;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WxPayApi {

    @POST("pay/unifiedorder")
    Call<WxPaySyncResponse> unifiedorder(@Body RequestBody body);
}
