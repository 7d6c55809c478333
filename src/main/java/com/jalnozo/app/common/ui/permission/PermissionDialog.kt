/*
 * Shows a dialog listing permissions, each with an icon, a name and a reason, grouped under bold
 * headings. newInstance stores the list and the listener on the fragment, and onCreateDialog turns
 * each entry into a TextView. When an entry leaves its name or description empty, the text comes
 * from the fixed tables in label and describe. Both the OK button and cancelling call the
 * listener's onDismiss.
 */
package com.jalnozo.app.common.ui.permission

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jalnozo.app.common.util.toPx
import com.jalnozo.app.hackerstransfer.R

/** Tells the user which permissions the app asks for and why; closing it (OK or back) calls onDismiss. */
class PermissionDialog : DialogFragment() {
    /**
     * The dialog itself calls only onDismiss.
     */
    interface PermissionListener {
        fun onDismiss()
        fun onSetting()
    }

    /**
     * Filled only by newInstance. The dialog shows whatever list it was given, in that order.
     */
    private var permissions = ArrayList<PermissionModel.Permission>()
    private var listener: PermissionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val list = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24.toPx(), 8.toPx(), 24.toPx(), 0)
        }
        for (p in permissions) {
            list.addView(TextView(ctx).apply {
                // An entry with an empty permission string is a heading: its title is shown in
                // bold with extra space above it.
                if (p.permission.isEmpty()) {
                    text = p.title
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding(0, 12.toPx(), 0, 4.toPx())
                } else {
                    // An empty name falls back to label. For example, CAMERA gets the camera
                    // string, while an unlisted "android.permission.RECORD_AUDIO" shows as
                    // "RECORD_AUDIO".
                    text = getString(R.string.permission_row, p.name.ifEmpty { label(p.permission) },
                        p.description.ifEmpty { getString(describe(p.permission)) })
                    setCompoundDrawablesWithIntrinsicBounds(p.icon, 0, 0, 0)
                }
            })
        }
        // The OK button closes the dialog and tells the listener.
        return AlertDialog.Builder(ctx).setTitle(R.string.permission_info_title).setView(list)
            .setPositiveButton(R.string.ok) { _, _ -> listener?.onDismiss() }.create()
    }

    /**
     * Back or a touch outside the dialog lands here, so the listener hears onDismiss on every way
     * out.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    private fun label(permission: String): String = when (permission) {
        Manifest.permission.READ_PHONE_STATE -> getString(R.string.permission_phone)
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> getString(R.string.permission_storage)
        Manifest.permission.CAMERA -> getString(R.string.permission_camera)
        else -> permission.substringAfterLast('.')
    }

    /**
     * Unlisted permissions share the generic description.
     */
    private fun describe(permission: String): Int = when (permission) {
        Manifest.permission.READ_PHONE_STATE -> R.string.permission_phone_desc
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> R.string.permission_storage_desc
        Manifest.permission.CAMERA -> R.string.permission_camera_desc
        else -> R.string.permission_other_desc
    }

    companion object {
        fun newInstance(permissions: ArrayList<PermissionModel.Permission>, listener: PermissionListener): PermissionDialog =
            PermissionDialog().apply {
                this.permissions = permissions
                this.listener = listener
            }
    }
}
