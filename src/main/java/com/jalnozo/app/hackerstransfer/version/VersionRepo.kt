/*
 * Holds the server's update-info response, mapped by Gson from snake_case JSON keys, together with
 * the Retrofit interface that fetches it; updateCheck reads these fields.
 */
package com.jalnozo.app.hackerstransfer.version

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET

/**
 * Every field is lateinit, so reading one whose key was missing from the JSON throws.
 */
class VersionRepo{
    @SerializedName("inspect_msg")
    lateinit var inspect_msg : String
    @SerializedName("inspect_version")
    lateinit var inspect_version : String
    @SerializedName("notice_msg")
    lateinit var notice_msg : String
    @SerializedName("notice_version")
    lateinit var notice_version : String
    @SerializedName("temp_msg")
    lateinit var temp_msg : String
    @SerializedName("temp_version")
    lateinit var temp_version : String
    @SerializedName("force_msg")
    lateinit var force_msg : String
    @SerializedName("force_version")
    lateinit var force_version : String
    @SerializedName("result_code")
    lateinit var result_code : String

    interface VersionApiInterface{
        /**
         * Takes no arguments because the app code and OS are fixed in the query string.
         */
        @GET("/?m=app&a=app_update_info&app_code=hackersut&os=android")
        fun getVersion(): Call<VersionRepo>
    }
}
