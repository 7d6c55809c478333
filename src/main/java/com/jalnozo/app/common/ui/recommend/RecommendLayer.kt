/*
 * Builds its own views in code: a bold header HEADER_DP tall and a vertical list below it. load
 * fetches the recommendations and either fills the list or hides the whole layer.
 * setupBottomBehavior links a BottomSheetBehavior whose peek height equals the header, so only the
 * header shows while collapsed. Header taps switch that behavior between expanded and collapsed,
 * and do nothing until setupBottomBehavior has run.
 */
package com.jalnozo.app.common.ui.recommend

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalnozo.app.common.ApiService
import com.jalnozo.app.common.data.RecommendApp
import com.jalnozo.app.common.util.toPx
import com.jalnozo.app.hackerstransfer.R
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bottom sheet listing the other apps the common server recommends: its title bar peeks at the bottom and a tap on it
 * opens or folds the list; a tap on an app opens its link.
 */
class RecommendLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val header = TextView(context)
    private val list = LinearLayout(context)
    private var behavior: BottomSheetBehavior<*>? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        header.text = context.getString(R.string.recommend_title)
        header.gravity = Gravity.CENTER
        header.setTypeface(null, Typeface.BOLD)
        header.setOnClickListener { toggle() }
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, HEADER_DP.toPx()))
        list.orientation = VERTICAL
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun load(appCode: String) {
        ApiService.create(false).recommendList(appCode).enqueue(object : Callback<List<RecommendApp>> {
            override fun onResponse(call: Call<List<RecommendApp>>, response: Response<List<RecommendApp>>) {
                val apps = response.body()
                // post queues the view change on this view's UI thread; an error status, a null
                // body or an empty list all hide the layer.
                post { if (response.isSuccessful && !apps.isNullOrEmpty()) show(apps) else visibility = GONE }
            }

            override fun onFailure(call: Call<List<RecommendApp>>, t: Throwable) {
                post { visibility = GONE }
            }
        })
    }

    fun setupBottomBehavior(behavior: BottomSheetBehavior<*>) {
        this.behavior = behavior
        // Same converted size as the header's height, so the collapsed sheet shows exactly the
        // header.
        behavior.peekHeight = HEADER_DP.toPx()
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun toggle() {
        val b = behavior ?: return
        // Any state other than expanded, such as collapsed or settling, leads to expanded.
        b.state = if (b.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
        else BottomSheetBehavior.STATE_EXPANDED
    }

    private fun show(apps: List<RecommendApp>) {
        // Clearing first makes a second load replace the rows instead of adding to them.
        list.removeAllViews()
        for (app in apps) {
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
            val icon = ImageView(context)
            // Without an icon URL the ImageView stays empty but still takes its 40 by 40 slot, so
            // names line up.
            if (!app.icon.isNullOrEmpty()) Picasso.with(context).load(app.icon).into(icon)
            row.addView(icon, LayoutParams(40.toPx(), 40.toPx()))
            val texts = LinearLayout(context)
            texts.orientation = VERTICAL
            texts.setPadding(12.toPx(), 0, 0, 0)
            val name = TextView(context)
            name.text = app.name
            name.setTypeface(null, Typeface.BOLD)
            texts.addView(name)
            val description = TextView(context)
            description.text = app.description
            texts.addView(description)
            row.addView(texts)
            row.setOnClickListener {
                // Rows without a link ignore taps.
                if (!app.link.isNullOrEmpty()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.link)))
            }
            list.addView(row)
        }
        // Undoes a GONE set by an earlier failed load.
        visibility = VISIBLE
    }

    private companion object {
        const val HEADER_DP = 48
    }
}
