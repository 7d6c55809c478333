package com.jalnozo.app.common.ui.recommend

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

// SKELETON: completed by the main-screen issue
class RecommendLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun load(appCode: String) {}
    fun setupBottomBehavior(behavior: BottomSheetBehavior<*>) {}
}
