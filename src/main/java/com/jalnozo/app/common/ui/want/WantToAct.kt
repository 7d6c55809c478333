/*
 * Reads the app code once in onCreate and keeps it for every send. Each tap on the send button
 * trims the text, disables the button and enqueues one request carrying the message, the app's
 * versionName, the device model and the OS release. Success closes the screen, while both failure
 * paths go through failed, which turns the button back on.
 */
package com.jalnozo.app.common.ui.want

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalnozo.app.common.ApiService
import com.jalnozo.app.common.util.showToast
import com.jalnozo.app.hackerstransfer.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * "Wishes" screen: the user writes a message that is sent to the common server with the app code
 * given under [APP_CODE_KEY]. An empty message is not sent; a failed send keeps the text for another try.
 */
class WantToAct : AppCompatActivity() {
    private var appCode = ""
    private lateinit var etWant: EditText
    private lateinit var btnSend: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_want)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.want_title)

        // A missing extra leaves the code empty; the request is still sent with it.
        appCode = intent.getStringExtra(APP_CODE_KEY) ?: ""
        etWant = findViewById(R.id.et_want)
        btnSend = findViewById(R.id.btn_want_send)
        btnSend.setOnClickListener { send() }
    }

    private fun send() {
        // Trimming makes a message of only spaces count as empty: "  " becomes "" and only the
        // toast is shown.
        val message = etWant.text.toString().trim()
        if (message.isEmpty()) {
            showToast(getString(R.string.want_empty), Toast.LENGTH_SHORT)
            return
        }
        // Disabled while the request is pending so further taps can't start another send; only
        // failed turns it back on.
        btnSend.isEnabled = false
        // A null versionName is sent as an empty string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        ApiService.create(false)
            .wantRegistResponseBody(appCode, message, version, Build.MODEL, "android " + Build.VERSION.RELEASE)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        showToast(getString(R.string.want_sent), Toast.LENGTH_SHORT)
                        finish()
                    } else {
                        failed(getString(R.string.want_fail_server, response.code()))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    failed(getString(R.string.want_fail_network))
                }
            })
    }

    private fun failed(message: String) {
        btnSend.isEnabled = true
        showToast(message, Toast.LENGTH_LONG)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val APP_CODE_KEY = "app_code_key"
    }
}
