/*
 * Shows a transparent, non-cancelable spinner dialog while one version request runs, then turns
 * each outcome into one listener call. The request is built and enqueued in onViewCreated, so it
 * starts once the dialog's view exists. Its reply goes to updateCheck, which either calls back
 * nextProcess or leaves the decision to the result that reaches onActivityResult. Outcomes pass
 * through done, which skips the call once the fragment is detached, dismisses the dialog and only
 * then notifies the listener given to newInstance.
 */
package com.jalnozo.app.common.ui.popup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.jalnozo.app.hackerstransfer.version.BASE_URL
import com.jalnozo.app.hackerstransfer.version.CallBackListener
import com.jalnozo.app.hackerstransfer.version.EXTRA_POPUP
import com.jalnozo.app.hackerstransfer.version.VersionRepo
import com.jalnozo.app.hackerstransfer.version.updateCheck
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Asks the version server (VersionRepo) and lets updateCheck decide: no popup -> onComplete; a popup
 * (PopupActivity, started for result EXTRA_POPUP; the host activity hands its result to
 * onActivityResult here) left with OK/later -> onComplete, closed otherwise -> onFinish.
 * No answer -> onError(IOException); an answer that can't be read -> onError(other).
 */
class PopupDialog : DialogFragment() {
    interface PopupListener {
        fun onFinish()
        fun onError(error: Throwable)
        fun onComplete()
    }

    private var listener: PopupListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancel off, back presses and outside taps can't close the dialog, so it ends only
        // through done.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ProgressBar(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Callbacks are posted to the main looper, so fragment state, dismissal and the listener
        // are touched on the UI thread.
        val main = Handler(Looper.getMainLooper())
        Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }.build()
            .create(VersionRepo.VersionApiInterface::class.java).getVersion()
            .enqueue(object : Callback<VersionRepo> {
                override fun onResponse(call: Call<VersionRepo>, response: Response<VersionRepo>) {
                    // A null body, from an error status or an empty reply, is reported as an
                    // HttpException built from the response.
                    val repo = response.body() ?: return fail(HttpException(response))
                    // Once detached there is no activity for updateCheck, so the reply is dropped
                    // without a listener call.
                    val activity = activity ?: return
                    try {
                        updateCheck(activity, repo, object : CallBackListener {
                            override fun nextProcess() = done { it.onComplete() }
                        })
                    } catch (e: RuntimeException) { // a field missing from the reply
                        fail(e)
                    }
                }

                override fun onFailure(call: Call<VersionRepo>, t: Throwable) =
                    fail(if (t is MalformedJsonException) JsonParseException(t) else t)
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != EXTRA_POPUP) return
        if (resultCode == Activity.RESULT_OK) done { it.onComplete() } else done { it.onFinish() }
    }

    private fun fail(error: Throwable) = done { it.onError(error) }

    private fun done(call: (PopupListener) -> Unit) {
        // A callback or result that arrives after the fragment is detached is ignored.
        if (!isAdded) return
        val l = listener
        dismissAllowingStateLoss()
        l?.let(call)
    }

    companion object {
        fun newInstance(appCode: String, versionName: String, listener: PopupListener): PopupDialog =
            PopupDialog().apply { this.listener = listener } // the server reads the app code from the path
    }
}
