package com.jalnozo.app.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The common library's settings (push device id and token), kept in the app's default preferences.
 */
class PreferenceManager(private val context: Context) {
    fun getPreference(): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun setDefaultPref(key: String, value: String) {
        getPreference().edit().putString(key, value).apply()
    }
}
