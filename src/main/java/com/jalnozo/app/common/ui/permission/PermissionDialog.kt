package com.jalnozo.app.common.ui.permission

import androidx.fragment.app.DialogFragment

// SKELETON: completed by the start-up issue
class PermissionDialog : DialogFragment() {
    interface PermissionListener {
        fun onDismiss()
        fun onSetting()
    }

    companion object {
        fun newInstance(permissions: ArrayList<PermissionModel.Permission>, listener: PermissionListener): PermissionDialog = PermissionDialog()
    }
}
