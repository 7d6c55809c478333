package com.jalnozo.app.hackerstransfer.voca.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.hackerstransfer.IntroLoginActivity;
import com.jalnozo.app.hackerstransfer.R;

/**
 * Result of a find-ID lookup: the found ID when the server answered "OK", else the server's
 * message, and a button back to the login screen.
 */
public class AuthResultActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_result);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("USER_TITLE"));

		TextView txt_mode = (TextView) findViewById(R.id.txt_mode);
		txt_mode.setText("EMAIL".equals(intent.getStringExtra("FIND_MODE")) ? R.string.auth_result_by_email : R.string.auth_result_by_phone);

		TextView txt_result = (TextView) findViewById(R.id.txt_result);
		if ("OK".equals(intent.getStringExtra("USER_STATUS"))) {
			txt_result.setText(getString(R.string.auth_result_found, intent.getStringExtra("USER_NAME"), intent.getStringExtra("USER_ID")));
		} else {
			txt_result.setText(intent.getStringExtra("USER_MSG"));
		}

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen below is brought back; the find screens above it close.
				Intent login = new Intent(AuthResultActivity.this, IntroLoginActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login);
				finish();
			}
		});
	}
}
