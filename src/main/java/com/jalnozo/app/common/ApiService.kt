package com.jalnozo.app.common

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import com.jalnozo.app.common.data.RecommendApp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The common library's server: push registration and consent.
 */
interface ApiService {

    /** The other apps recommended to users of appCode. */
    @GET("recommend/list")
    fun recommendList(@Query("app_code") appCode: String): Call<List<RecommendApp>>

    @FormUrlEncoded
    @POST("push/regist")
    fun pushRegistResponseBody(
        @Field("app_code") appCode: String,
        @Field("uuid") uuid: String,
        @Field("model") model: String,
        @Field("os") os: String,
        @Field("token") token: String,
        @Field("push") push: Boolean,
        @Field("push_ad") pushAd: Boolean,
        @Field("night_push_ad") nightPushAd: Boolean
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("push/agree")
    fun pushAgreeResponseBody(
        @Field("app_code") appCode: String,
        @Field("uuid") uuid: String,
        @Field("push") push: Boolean,
        @Field("push_ad") pushAd: Boolean,
        @Field("night_push_ad") nightPushAd: Boolean
    ): Call<ResponseBody>

    companion object {
        const val BASE_URL = "https://api.app-common.example/"
        const val DEV_URL = "https://api.app-common.example/dev/"

        fun create(isDev: Boolean): ApiService = Retrofit.Builder()
            .baseUrl(if (isDev) DEV_URL else BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
