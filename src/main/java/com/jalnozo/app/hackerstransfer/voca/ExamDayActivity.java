/*
 * Shows an exam schedule web page in an activity with a title bar, a home button and a progress
 * bar. onCreate enables JavaScript, clears the WebView cache, loads the fixed page and installs
 * two clients. The WebViewClient hides the progress bar once a page finishes, while the
 * WebChromeClient leaves alerts to the default behaviour. The home button plays a sound and then
 * calls onBackPressed, so both ways out clear history, apply the right-slide animation and finish.
 */
package com.jalnozo.app.hackerstransfer.voca;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

public class ExamDayActivity extends UIBaseActivity {
    private WebView webView;

    private class HackersWebChromeClient extends WebChromeClient {
        private HackersWebChromeClient() {
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class HackersWebViewClient extends WebViewClient {
        private HackersWebViewClient() {
        }

        /**
         * Returning the superclass result keeps link navigation inside this WebView rather than
         * handing it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs for every finished page, so the bar stays hidden after later navigations too.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((ProgressBar) ExamDayActivity.this.findViewById(R.id.progress_web)).setVisibility(View.GONE);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView or the call
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_day);
        new ViewAttrUtil(this).applyDarkPressedState(findViewById(R.id.home), R.id.home);
        ((TextView) findViewById(R.id.study_chpater_title)).setText(getResources().getString(R.string.examday));
        ((Button) findViewById(R.id.home)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExamDayActivity.this.ButtonSound();
                ExamDayActivity.this.onBackPressed();
            }
        });
        // INVISIBLE rather than GONE keeps the control's space, so the title layout does not
        // shift.
        findViewById(R.id.mode_study_auto_on).setVisibility(View.INVISIBLE);
        this.webView = (WebView) findViewById(R.id.webkitWebView1);
        this.webView.getSettings().setJavaScriptEnabled(true);
        ((ProgressBar) findViewById(R.id.progress_web)).setVisibility(View.VISIBLE);
        // Clearing the cache, disk files included, makes each visit fetch the schedule page fresh.
        this.webView.clearCache(true);
        this.webView.loadUrl("https://m.vendor.example/app/toeic_schedule.html");
        this.webView.setWebViewClient(new HackersWebViewClient());
        this.webView.setWebChromeClient(new HackersWebChromeClient());
    }

    /**
     * Does not call the superclass; history is cleared, and the activity finishes with the
     * right-slide animation.
     */
    public void onBackPressed() {
        this.webView.clearHistory();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
}
