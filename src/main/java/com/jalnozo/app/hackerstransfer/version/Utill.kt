/*
 * Decides whether to show an update-related popup by comparing the installed app's versionName
 * against the server-supplied inspect and force versions from a VersionRepo. The message type is
 * picked in priority order: temporary message, then forced update, then inspection, then a notice
 * that appears at most once per day. A pass result calls back into nextProcess on the listener.
 * Any other type starts PopupActivity for a result with the type and message as extras.
 */
@file:JvmName("Utill")

package com.jalnozo.app.hackerstransfer.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.jalnozo.app.hackerstransfer.common.DatabaseManager
import com.jalnozo.app.hackerstransfer.common.LogUtil
import java.text.SimpleDateFormat
import java.util.Date

val PREF_VERSION = "pref_version"
val PREF = "pref"
val TYPE_PASS = 0
val TYPE_TEMP = 1
val TYPE_FORCE = 2
val TYPE_INSPECT = 3
val TYPE_NOTICE = 4

val EXTRA_PARAM_TYPE = "type"
val EXTRA_PARAM_MSG = "msg"

val EXTRA_POPUP = 2000
val BASE_URL = "https://www.vendor.example/"

/**
 * Both are assigned at the start of every updateCheck call from the private "pref" file, so
 * reading them before the first call throws.
 */
lateinit var pref: SharedPreferences
lateinit var editor : SharedPreferences.Editor


/**
 * Does nothing visible when result_code is not "200" or one of the caught exceptions occurs: only
 * a log or stack trace follows and the callback is not invoked.
 */
fun updateCheck(activity:Activity, versionRepo: VersionRepo, callBackListener: CallBackListener?){
    var inspect = false
    var force = false
    val TAG = activity::class.java.simpleName
    var type = TYPE_PASS

    pref = activity.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    editor = pref.edit()

    try {
        val info: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_META_DATA)
        val appVersion = info.versionName
        val inspect_version = versionRepo.inspect_version.split(".")
        val force_version = versionRepo.force_version.split(".")
        val now_version = appVersion.split(".")
        var i = 0
        // Only the first min(app parts, server parts) dot-separated parts are compared, so "2.1"
        // against "2.1.3" counts as equal.
        var j = if(now_version.size < inspect_version.size) now_version.size else inspect_version.size

        // Compare version parts from the left as numbers; the first differing non-empty part decides
        if(j>0){
            do{
                // Parts are compared as integers, left to right. For example, inspect "2.1.0"
                // against app "2.0.5" is equal at part 0 and then 1 > 0, so inspect becomes true.
                // A lower server part ends the loop with false, and an empty server part is
                // skipped.
                if(inspect_version[i].isNotEmpty() && inspect_version[i].toInt().compareTo(now_version[i].toInt()) > 0 ){
                    inspect = true
                    break
                }else if(inspect_version[i].isNotEmpty() && inspect_version[i].toInt().compareTo(now_version[i].toInt()) < 0){
                    break
                }
            }while(++i<j)
        }

        // The index and bound are reset so the force comparison starts over from the first part.
        i = 0
        j = if(now_version.size < force_version.size) now_version.size else force_version.size
        if(j>0){
            do{
                if(force_version[i].isNotEmpty() && force_version[i].toInt().compareTo(now_version[i].toInt()) > 0 ){
                    force = true
                    break
                }else if(force_version[i].isNotEmpty() && force_version[i].toInt().compareTo(now_version[i].toInt()) < 0){
                    break
                }
            }while(++i<j)
        }

        if(versionRepo.result_code == "200"){

            var msg = ""
            // A non-empty temp_msg wins over force, inspect and notice, even when the app version
            // is up to date.
            if (!TextUtils.isEmpty(versionRepo.temp_msg)){
                type = TYPE_TEMP
                msg = versionRepo.temp_msg
            } else if(force){
                type = TYPE_FORCE
                msg = versionRepo.force_msg

            }else if(inspect){
                type = TYPE_INSPECT
                msg = versionRepo.inspect_msg
            }else if(versionRepo.notice_msg.isNotEmpty()){
                val noticeTime = DatabaseManager.getGlobalApplicationContext().noticeTime
                // Today is turned into a yyyyMMdd integer, so the notice shows only when the
                // stored noticeTime is numerically earlier than today.
                val date = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis())).toInt()
                if(noticeTime < date){
                    type = TYPE_NOTICE
                    msg = versionRepo.notice_msg
                }
            }

            if (type == TYPE_PASS){
                callBackListener?.nextProcess()
            }else {
                val intent = Intent(activity, PopupActivity::class.java)
                intent.putExtra(EXTRA_PARAM_TYPE, type)
                intent.putExtra(EXTRA_PARAM_MSG, msg)
                activity.startActivityForResult(intent, EXTRA_POPUP)
            }
        }else{
            LogUtil.e(TAG, "요청 실패 :${versionRepo.result_code}")
        }
    }catch(e: NullPointerException){
        e.printStackTrace()
    }catch (e: IndexOutOfBoundsException){
        e.printStackTrace()
    }catch (e: PackageManager.NameNotFoundException){
        e.printStackTrace()
    }
}
