package com.jalnozo.app.common.ui.popup

import androidx.fragment.app.DialogFragment

// SKELETON: completed by the start-up issue
class PopupDialog : DialogFragment() {
    interface PopupListener {
        fun onFinish()
        fun onError(error: Throwable)
        fun onComplete()
    }

    companion object {
        fun newInstance(appCode: String, versionName: String, listener: PopupListener): PopupDialog = PopupDialog()
    }
}
