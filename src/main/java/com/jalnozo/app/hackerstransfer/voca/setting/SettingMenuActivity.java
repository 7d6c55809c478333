/*
 * Drives the settings menu: it styles the action bar, then opens study settings, a recommendation
 * web page or WantToAct when the matching views call the go methods. The two entries that need the
 * network check connectivity first and show the DIALOG_NETWORK dialog when offline. finish is
 * overridden to start MainActivity with CLEAR_TOP and SINGLE_TOP, so the back key, the up arrow
 * and the network dialog all leave through it. An analytics event is logged before each navigation
 * only when mFirebaseAnalytics is set.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.hackerstransfer.common.MarketUtil;
import com.jalnozo.app.hackerstransfer.MainActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.NetworkManager;

public class SettingMenuActivity extends UIBaseActivity {

	private DatabaseManager dbManager;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_NETWORK = 996;

	NetworkManager mNetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_menu);

		// The cast succeeds only when the app's Application object is a DatabaseManager; otherwise
		// it throws ClassCastException.
		dbManager = (DatabaseManager) getApplicationContext();

		mNetManager = new NetworkManager();

		ColorDrawable actionBarBg = new ColorDrawable(ContextCompat.getColor(this, R.color.bg_color));
		getSupportActionBar().setBackgroundDrawable(actionBarBg);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.btn_back_gray);
		// SRC_ATOP keeps the arrow's shape but replaces its colour with black_text.
		upArrow.setColorFilter(ContextCompat.getColor(this, R.color.black_text), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.setting) + "</font>"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The up arrow calls the overridden finish, so it returns to MainActivity like the
			// back key does.
			case android.R.id.home:
				finish();
				break;
		}

		return true;
	}

	FirebaseAnalytics mFirebaseAnalytics;

	public void goStudySetting(View view) {

		// The event is sent only when the analytics object has been set; otherwise navigation goes
		// ahead without it.
		if (mFirebaseAnalytics != null) {
			Bundle params = new Bundle();
			params.putString("page", "일반설정");
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		ButtonSound();
		Intent settings = new Intent(SettingMenuActivity.this, StudySettingActivity.class);
		startActivity(settings);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void goGuide(View view) {

		if (mFirebaseAnalytics != null) {
			Bundle params = new Bundle();
			params.putString("page", "해커스어플");
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		// When offline, the dialog replaces the navigation entirely: no button sound and no page
		// is opened.
		if (!mNetManager.isNetworkConneted(this)) {
			showDialog(DIALOG_NETWORK);
			return;
		}

		ButtonSound();

		String appCode = DatabaseManager.mAPP_CODE;
		// The page address is picked from the app code and the current market, then opened by
		// whatever handles ACTION_VIEW for it.
		String strTarget = AddrConstrants.INSTANCE.getRecommendPage(appCode, MarketUtil.INSTANCE.getMarket());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strTarget));
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	public void goHackers(View view) {

		if (mFirebaseAnalytics != null) {
			Bundle params = new Bundle();
			params.putString("page", "해커스에 바란다");
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		if (!mNetManager.isNetworkConneted(this)) {
			showDialog(DIALOG_NETWORK);
			return;
		}

		ButtonSound();

		Intent want = new Intent(this, WantToAct.class);
		// WantToAct receives the app code under "app_code_key".
		want.putExtra("app_code_key", DatabaseManager.mAPP_CODE);
		startActivity(want);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	public void finish() {
		super.finish();
		ButtonSound();
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Context context = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (id) {
			case DIALOG_NETWORK:
				dialog = builder.setTitle(getResources().getString(R.string.dialog_network_title))
						.setMessage(getResources().getString(R.string.dialog_network_message))
						.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// 종료
								moveTaskToBack(true);
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create();
				break;
		}

		return dialog;
	}
}
