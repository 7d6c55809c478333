/*
 * Chooses a store identifier and a download URL from the package name of the installer that
 * installed this app, read through the global application context. Both methods check the same
 * fixed list of installer package names. A match selects TransConf.ONE_DOWNLOAD_URL and
 * STORE_ID_SKT_T_STORE. Any other installer, or a null result, falls back to
 * TransConf.GOOGLE_DOWNLOAD_URL and STORE_ID_ANDROID_MARKET.
 */
package com.jalnozo.app.hackerstransfer.common

object MarketUtil {
    const val STORE_ID_SKT_T_STORE = "stk_t_store"
    const val STORE_ID_ANDROID_MARKET = "google_android_market"

    /**
     * A null installer leaves oneStoreDownload false, so the default link is returned.
     */
    fun getMarketDownUrl(): String {
        val installerPackageName =
            DatabaseManager.getGlobalApplicationContext().packageManager.getInstallerPackageName(
                DatabaseManager.getGlobalApplicationContext().packageName
            )
        var oneStoreDownload = false
        if (installerPackageName != null) {
            when (installerPackageName) {
                "com.kt.olleh.istore", "com.android.ktpackageinstaller", "com.kt.olleh.storefront", "com.lguplus.appstore", "com.lguplus.installer", "android.lgt.appstore", "com.kt.om.ktpackageinstaller", "com.skt.skaf.A000Z00040" -> oneStoreDownload =
                    true
            }
        }
        return if (oneStoreDownload) {
            TransConf.ONE_DOWNLOAD_URL
        } else {
            TransConf.GOOGLE_DOWNLOAD_URL
        }
    }

    /**
     * This list must stay identical to the one in getMarketDownUrl, or the two methods will
     * disagree about the same install.
     */
    fun getMarket(): String {
        val installerPackageName =
            DatabaseManager.getGlobalApplicationContext().packageManager.getInstallerPackageName(
                DatabaseManager.getGlobalApplicationContext().packageName
            )
        return if (installerPackageName != null) {
            when (installerPackageName) {
                "com.kt.olleh.istore", "com.android.ktpackageinstaller", "com.kt.olleh.storefront", "com.lguplus.appstore", "com.lguplus.installer", "android.lgt.appstore", "com.kt.om.ktpackageinstaller", "com.skt.skaf.A000Z00040" -> STORE_ID_SKT_T_STORE
                else -> STORE_ID_ANDROID_MARKET
            }
        } else {
            STORE_ID_ANDROID_MARKET
        }
    }
}
