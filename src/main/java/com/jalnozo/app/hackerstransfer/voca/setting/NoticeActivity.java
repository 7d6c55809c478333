/*
 * Shows the notice page in a WebView with JavaScript enabled, and keeps a progress bar visible
 * until the first page finishes loading. The home button and the system back key both end in
 * onBackPressed, which clears the WebView history, finishes the screen and plays the slide-out
 * animation. The two inner client classes mostly keep the default WebView behaviour. The only
 * added step is hiding the progress bar when a page finishes.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

public class NoticeActivity extends UIBaseActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);

		ViewAttrUtil vau = new ViewAttrUtil(this);
		// Gives the home button its darker pressed-state look, using the same view id.
		vau.applyDarkPressedState(findViewById(R.id.home), R.id.home);

		TextView base_title = (TextView) findViewById(R.id.study_chpater_title);
		base_title.setText(getResources().getString(R.string.notice));

		Button homeButton = (Button) findViewById(R.id.home);
		// Plays the button sound, then goes through onBackPressed, so the button and the back key
		// share the same cleanup and animation.
		homeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ButtonSound();
				onBackPressed();
			}
		});

		View autoModeButton = findViewById(R.id.mode_study_auto_on);
		// INVISIBLE rather than GONE keeps the auto-mode button's space in the header, so the
		// other header views stay where the layout puts them.
		autoModeButton.setVisibility(View.INVISIBLE);

		_webView = (WebView) findViewById(R.id.webkitWebView1);
		WebSettings set = _webView.getSettings();
		set.setJavaScriptEnabled(true);

		// The bar is made visible only here, so page loads inside the WebView after the first one
		// show no progress.
		final ProgressBar pb = (ProgressBar) findViewById(R.id.progress_web);
		pb.setVisibility(View.VISIBLE);

		DatabaseManager dbm = (DatabaseManager) getApplicationContext();

		_webView.loadUrl(TransConf.NOTICE_URL);
		_webView.setWebViewClient(new HackersWebViewClient());
		_webView.setWebChromeClient(new HackersWebChromeClient());
	}

	@Override
	public void onBackPressed() {
		// Dropping the history before finish means the back key never steps back through pages
		// inside the WebView; it always leaves the screen.
		_webView.clearHistory();

		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private class HackersWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class HackersWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The bar is looked up by id again because this inner class has no reference to the
			// local in onCreate; GONE also frees its layout space.
			ProgressBar pb = (ProgressBar) findViewById(R.id.progress_web);
			pb.setVisibility(View.GONE);
		}
	}
}
