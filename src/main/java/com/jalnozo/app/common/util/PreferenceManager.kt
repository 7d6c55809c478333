package com.jalnozo.app.common.util

import android.content.Context
import android.content.SharedPreferences

// SKELETON: completed by the main-screen issue
class PreferenceManager(private val context: Context) {
    fun getPreference(): SharedPreferences = context.getSharedPreferences("common_pref", Context.MODE_PRIVATE)
    fun setDefaultPref(key: String, value: String) = getPreference().edit().putString(key, value).apply()
}
