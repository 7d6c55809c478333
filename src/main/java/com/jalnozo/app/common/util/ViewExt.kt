/*
 * Small helpers for converting between pixels and density-independent units with the system
 * display density, for showing a snackbar or toast, and for treating a screen as tablet-sized.
 */
package com.jalnozo.app.common.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar

/**
 * Divides by the density and truncates, so 300 px at density 2.0 gives 150; it uses system
 * resources, not an activity's.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun View.showSnackBar(message: String, duration: Int) {
    Snackbar.make(this, message, duration).show()
}

fun Context.showToast(message: String, duration: Int) {
    Toast.makeText(this, message, duration).show()
}

/**
 * Masks out the size bits of screenLayout; LARGE and XLARGE count as tablet, and every other size
 * does not.
 */
fun isTablet(resources: Resources): Boolean {
    val screenSize: Int = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
}
