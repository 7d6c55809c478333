/*
 * Runs the last step of password recovery: setting the new password. The user id, auth number,
 * find mode and certificate numbers arrive as Intent extras in onCreate, and onCreate also builds
 * a Retrofit AuthApi whose responses Gson turns into InfoData. onReset checks the two password
 * fields, then sends either the phone (SMS) request or the email request, depending on the find
 * mode. Each response opens AlertDlg: on success its OK button restarts the app at IntroActivity,
 * and on failure it shows the server's message. The back key and the action-bar home item also
 * restart from IntroActivity through goBack.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.hackerstransfer.IntroActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.api.AuthApi;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.InfoData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReSetPasswordActivity extends AppCompatActivity {

	/**
	 * Tag used for every LogUtil line in this class.
	 */
	String TAG = "ReSetPasswordActivity";

	private AuthApi authApi;
	private final String BASEURL = "https://m.vocaapp.example/ajax/member/api.php/";

	/**
	 * Keys of the Intent extras read in onCreate; the screen that starts this one must put its
	 * values under these same strings.
	 */
	final String FIND_MODE = "FIND_MODE";
	final String USER_NAME = "USER_NAME";
	final String USER_ID = "USER_ID";
	final String USER_STATUS = "USER_STATUS";
	final String USER_TITLE = "USER_TITLE";
	final String EMAIL_CERT_NO = "EMAIL_CERT_NO";
	final String USER_SMS_NUM = "USER_SMS_NUM";
	final String USER_AUTH_NUM = "USER_AUTH_NUM";

	/**
	 * Only "PHONE" selects the SMS request in onReset; any other value takes the email request.
	 */
	String result_findmode;	// find mode(PHONE/EMAIL)
	String result_title;
	String result_status;
	String result_email_cert;
	/**
	 * Sent only by send_authSms; result_email_cert is sent only by send_authEmail.
	 */
	String result_sms_num;
	String result_id;
	String result_authnum;
	String result_name;
	String result_msg;

	EditText et_pwd;
	EditText et_repwd;

	@java.lang.Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password);

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getResources().getString(R.string.find_pw));

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// init
		if (getIntent() != null) {
			result_id = getIntent().getStringExtra(USER_ID);
			result_authnum = getIntent().getStringExtra(USER_AUTH_NUM);
			result_findmode = getIntent().getStringExtra(FIND_MODE);
			result_email_cert = getIntent().getStringExtra(EMAIL_CERT_NO);
			result_sms_num = getIntent().getStringExtra(USER_SMS_NUM);
			result_status = getIntent().getStringExtra(USER_STATUS);
			result_title = getIntent().getStringExtra(USER_TITLE);
			result_name = getIntent().getStringExtra(USER_NAME);
		}

		// server
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASEURL)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		// Retrofit generates the AuthApi implementation; both request methods below go through
		// this single instance.
		authApi = retrofit.create(AuthApi.class);

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_repwd = (EditText) findViewById(R.id.et_repwd);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item restarts the app through goBack. The method returns true for every item,
		// so the menu event is always consumed here.
		switch (item.getItemId()) {
			case android.R.id.home:
				goBack();
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * IntroActivity finishes once it opens the login screen, so it is never below this one:
	 * CLEAR_TASK drops every screen of the task and starts the app again from IntroActivity.
	 */
	private void goBack() {
		Intent main = new Intent(ReSetPasswordActivity.this, IntroActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(main);

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Both fields are trimmed before they are compared, so "abc " and "abc" count as equal. The
	 * value sent later is the trimmed second field, which equals pwd once this check passes.
	 */
	public void onReset(View view) {

		// The new password must be given and typed the same in both fields.
		String pwd = et_pwd.getText().toString().trim();
		if (pwd.isEmpty() || !pwd.equals(et_repwd.getText().toString().trim())) {
			// An empty first field is reported before a mismatch. For example, an empty first
			// field and "x" in the second shows the enter-password message, not the mismatch
			// message.
			AlertDlg(pwd.isEmpty() ? "새 비밀번호를 입력해 주세요." : "비밀번호가 일치하지 않습니다.", false);
			return;
		}

		if (result_findmode.equals("PHONE")) {
			send_authSms();

		} else { // EMAIL
			send_authEmail();
		}
	}

	private void send_authSms() {

		// Sends the action name, user id, auth number, SMS number and the new password together in
		// one request.
		Call<InfoData> callApi = authApi.findPW_ResetPw("find_pass_by_phone_sms_auth", result_id, result_authnum,
				result_sms_num, et_repwd.getText().toString().trim());

		// enqueue runs the call off the main thread; on Android, Retrofit delivers the callbacks
		// on the main thread, so AlertDlg can build its dialog from there.
		callApi.enqueue(new Callback<InfoData>() {

			@Override
			public void onResponse(Call<InfoData> call, Response<InfoData> response) {

				// A non-2xx HTTP reply is only logged with its status code; no dialog is shown and
				// the screen stays as it is.
				if (response.isSuccessful() == false) {
					LogUtil.e(TAG, "msg--->" + response.code());
					return;
				}

				InfoData data = response.body();
				String content = "";
				content += "Code : " + response.code() + "\n";
				content += "sms_cert_no: " + data.getSmsCertNo() + "\n";
				content += "Status: " + data.getStatus() + "\n";
				content += "MSG: " + data.getMsg() + "\n";
				LogUtil.e(TAG, "[비밀번호 찾기>휴대폰인증2단계]--->" + content);

				// Only the status string "OK" counts as success. The success dialog writes its own
				// text, so an empty message is passed; any other status shows the server's msg.
				if (data.getStatus().equals("OK")) {
					AlertDlg("", true);

				} else {
					AlertDlg(data.getMsg(), false);
				}
			}

			@Override
			public void onFailure(Call<InfoData> call, Throwable t) {
				// A transport failure (no connection, timeout, parse error) is only logged.
				LogUtil.e(TAG, "Error::" + t.getMessage());
			}
		});

	}

	private void send_authEmail() {

		// Same flow as send_authSms, but sends the email certificate number under the email action
		// name.
		Call<InfoData> callApi = authApi.findPW_ResetEmail("set_pass_by_email_auth", result_id, result_authnum,
				result_email_cert, et_repwd.getText().toString().trim());

		callApi.enqueue(new Callback<InfoData>() {
			@Override
			public void onResponse(Call<InfoData> call, Response<InfoData> response) {

				if (response.isSuccessful() == false) {
					LogUtil.e(TAG, "msg--->" + response.code());
					return;
				}

				InfoData data = response.body();
				String content = "";
				content += "Code : " + response.code() + "\n";
				content += "email_cert_no: " + data.getEmailCertNo() + "\n";
				content += "Status: " + data.getStatus() + "\n";
				content += "MSG: " + data.getMsg() + "\n";
				LogUtil.e(TAG, "[비밀번호 찾기>[이메일]인증2단계]--->" + content);

				if (data.getStatus().equals("OK")) {
					AlertDlg("", true);

				} else {
					AlertDlg(data.getMsg(), false);
				}
			}

			@Override
			public void onFailure(Call<InfoData> call, Throwable t) {
			}
		});

	}

	/**
	 * Builds a custom dialog from the alert_dialog layout. isComplete chooses between the success
	 * text with an app restart and the given content with a plain dismiss.
	 */
	public void AlertDlg(String content, boolean isComplete) {

		LayoutInflater inflater = getLayoutInflater();
		final View alertDialogView = inflater.inflate(R.layout.alert_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(alertDialogView);

		final AlertDialog alertDialog = builder.create();
		// Back key and outside taps cannot close the dialog, so the confirm view is the only way
		// out.
		alertDialog.setCancelable(false);
		// The transparent window background lets the layout's own background show without the
		// default dialog frame.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();

		// The views are looked up on the inflated view rather than the dialog, so calling show()
		// first does not change what is found.
		TextView txtMsg = (TextView) alertDialogView.findViewById(R.id.txt_msg);
		TextView txtOk = (TextView) alertDialogView.findViewById(R.id.confirm);

		if (isComplete) { // success

			// content 변수를 쓰지 않음.

			String success = "<font color='#bb2733'>" + getResources().getString(R.string.password_change_msg1) + "</font>" + "<br>"
					+ "<font color='#000000'>" + getResources().getString(R.string.password_change_msg2) + "</font>";

			txtMsg.setText(Html.fromHtml(success));

			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flags as goBack: the task is cleared and the app starts again.
					Intent main = new Intent(ReSetPasswordActivity.this, IntroActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(main);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					alertDialog.dismiss();
				}
			});

		} else { // fail
			// Shown as plain text, so a server message containing markup appears exactly as
			// received.
			txtMsg.setText(content);
			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		}
	}

}
