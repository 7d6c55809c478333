/*
 * Shows a portrait popup whose text and buttons depend on an int type taken from the intent:
 * TYPE_TEMP, TYPE_FORCE, TYPE_INSPECT or TYPE_NOTICE. onCreate calls init, which reads the extras
 * and sets the labels, and then initListener, which attaches one shared click listener to both
 * buttons and branches on the same type. Each click either returns RESULT_OK and finishes, opens
 * the store link from MarketUtil, or shuts the whole app down. A checked "today" box stores the
 * current day through the global application context when OK is pressed.
 */
package com.jalnozo.app.hackerstransfer.version

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.jalnozo.app.hackerstransfer.R
import com.jalnozo.app.hackerstransfer.common.DatabaseManager
import com.jalnozo.app.hackerstransfer.common.MarketUtil

import java.text.SimpleDateFormat
import java.util.Date

import org.jsoup.helper.StringUtil

class PopupActivity : AppCompatActivity() {
    /**
     * Selects the popup variant; init sets it from EXTRA_PARAM_TYPE, and the click listener reads
     * it again.
     */
    var type = TYPE_PASS
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var pInfo : PackageInfo
    lateinit var versionName : String

    /**
     * Button labels chosen in init for each type and applied to btn_ok and btn_cancel.
     */
    lateinit var positive : String
    lateinit var negative : String
    /**
     * Message body; a missing or blank extra is replaced with a default for the type.
     */
    var msg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested after the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // A touch outside the window does not dismiss it, so the user has to press a button.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_popup)

        init()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    fun init() {
        type = intent.getIntExtra(EXTRA_PARAM_TYPE, TYPE_PASS)
        msg = intent.getStringExtra(EXTRA_PARAM_MSG)
        pref = getSharedPreferences("Pref", Context.MODE_PRIVATE)
        editor = pref.edit()
        pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        versionName = pInfo.versionName

        // Only OK stays visible, and pressing it exits the app, so the popup blocks all further
        // use.
        if (type == TYPE_TEMP){
            if(StringUtil.isBlank(msg)) msg = "시스템 점검중입니다.\n점검 시간 동안 서비스\n이용이 제한됩니다."
            positive = "종료"
            negative = "종료"

            findViewById<Button>(R.id.btn_cancel).visibility=View.GONE
            findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.shape_btn_2_type_b)

        }else if (type == TYPE_FORCE){
            // Forced update: OK opens the store and cancel exits the app, so neither button
            // returns to the caller.
            if(StringUtil.isBlank(msg)) msg = "업데이트 후 이용해주세요"
            positive = "지금 업데이트"
            negative = "종료"

        }else if (type == TYPE_INSPECT){
            // Optional update: cancel returns RESULT_OK so the caller can go on, and OK opens the
            // store.
            if(StringUtil.isBlank(msg)) msg = "보다 나은 서비스 이용을 위해\n지금 바로 업데이트 하세요!"
            positive = "지금 업데이트"
            negative = "나중에"

        }else if (type == TYPE_NOTICE){
            // Uses TextUtils.isEmpty, so a whitespace-only message is kept here, unlike the other
            // types, which check isBlank.
            if(TextUtils.isEmpty(msg)) msg = "알림"
            positive = "확인"
            negative = "취소"

            // The notice shows the title and the "today" checkbox and hides cancel, which leaves
            // OK as its only way out.
            findViewById<CheckBox>(R.id.cb_today).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE

            findViewById<Button>(R.id.btn_cancel).visibility=View.GONE
            findViewById<Button>(R.id.btn_ok).setBackgroundResource(R.drawable.shape_btn_2_type_b)

        }
        findViewById<TextView>(R.id.tv_msg).text = msg
        findViewById<Button>(R.id.btn_ok).text = positive
        findViewById<Button>(R.id.btn_cancel).text = negative

    }

    /**
     * finishAffinity closes the activities in this task before System.exit ends the process.
     */
    fun appExit(){
        ActivityCompat.finishAffinity(this)
        System.exit(0)
    }

    lateinit var onClickListener : View.OnClickListener

    private fun initListener() {
        onClickListener = View.OnClickListener { view ->
            when (view.id) {
                // Cancel does nothing for TYPE_TEMP and TYPE_NOTICE, both of which hide the button
                // in init.
                R.id.btn_cancel -> {
                    if (type == TYPE_INSPECT) {
                        setResult(RESULT_OK)
                        finish()
                    } else if (type == TYPE_FORCE) {
                        appExit()
                    }
                }
                R.id.btn_ok -> {
                    // The checkbox is checked for every type, and init makes it visible for
                    // TYPE_NOTICE. The day is stored as a yyyyMMdd integer, so a later day always
                    // compares as a larger number.
                    if (findViewById<CheckBox>(R.id.cb_today).isChecked) {
                        val noticetime = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()));
                        DatabaseManager.getGlobalApplicationContext()
                            .setNoticeTime(noticetime.toInt())

                    }
                    if (type == TYPE_TEMP) {
                        appExit()
                    } else if (type == TYPE_FORCE || type == TYPE_INSPECT) {
                        try {
                            val intent =
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(MarketUtil.getMarketDownUrl())
                                )
                            startActivity(intent)
                            // The app exits right after it hands the store link to another
                            // activity.
                            appExit()
                        } catch (anfe: ActivityNotFoundException) {
                            Toast.makeText(
                                this,
                                R.string.msg_marketinstall,
                                Toast.LENGTH_LONG
                            ).show()

                            ActivityCompat.finishAffinity(this)
                        }
                    } else if (type == TYPE_NOTICE) {
                        // RESULT_OK tells the caller that the notice was acknowledged.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }

        }

        findViewById<Button>(R.id.btn_ok).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(onClickListener)


    }

    /**
     * Orientation requests are ignored for this popup.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
    }
}
