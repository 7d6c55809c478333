/*
 * Acts as a pass-through screen: it reads a routeName extra from its launching intent, opens it as
 * a URI with an ACTION_VIEW intent, and finishes at once.
 */
package com.jalnozo.app.hackerstransfer.gcm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

private const val ROUTE_NAME = "routeName"

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any exception, such as no activity handling the URI, still ends in finish, so this
        // screen is not left showing.
        try {
            val extras = intent.extras
            if (extras != null) {
                val routeName = extras.getString(ROUTE_NAME)
                if (routeName != null) {
                    Log.d("devtester", "routeName : $routeName")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(routeName))
                    startActivity(intent)
                }
            }
            finish()
        } catch (e: Exception) {
            finish()
        }

    }
}
