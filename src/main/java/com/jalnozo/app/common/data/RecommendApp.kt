package com.jalnozo.app.common.data

import com.google.gson.annotations.SerializedName

/** One recommended app as the common server lists it. */
data class RecommendApp(
    @SerializedName("app_code") val appCode: String? = null,
    val name: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val link: String? = null
)
