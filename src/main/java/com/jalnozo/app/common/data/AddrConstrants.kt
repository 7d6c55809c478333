package com.jalnozo.app.common.data

// SKELETON: completed by the settings issue
object AddrConstrants {
    fun getRecommendPage(appCode: String, market: String): String = ""
}
