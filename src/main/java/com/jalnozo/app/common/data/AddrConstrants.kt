package com.jalnozo.app.common.data

/**
 * Addresses of the common library's server pages.
 */
object AddrConstrants {
    const val COMMON_URL = "https://api.app-common.example/"

    /** The recommended-apps page for one app, with store links for the given market. */
    fun getRecommendPage(appCode: String, market: String): String =
        COMMON_URL + "recommend/?app_code=" + appCode + "&market=" + market
}
