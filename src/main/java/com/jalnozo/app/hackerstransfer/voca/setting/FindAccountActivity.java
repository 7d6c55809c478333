/*
 * Keeps one boolean, read once from the intent, that picks the password or ID forms, and one
 * container that holds a single form at a time. Each tab tap and the first run of onCreate go
 * through showPage. It builds a new fragment for the chosen method, marks the matching tab as
 * selected and swaps the fragment in.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.fragment.FIndIDEmailFragment;
import com.jalnozo.app.hackerstransfer.fragment.FIndIDPhoneFragment;
import com.jalnozo.app.hackerstransfer.fragment.FIndPWEmailFragment;
import com.jalnozo.app.hackerstransfer.fragment.FIndPWPhoneFragment;

/**
 * Opened from the login screen with int extra "page": 0 finds the ID, 1 resets the password.
 * Two tabs pick the form: page 0 of the fragments is by phone, page 1 by e-mail.
 */
public class FindAccountActivity extends AppCompatActivity {

	private boolean findPw;
	private TextView tab_phone, tab_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_account);

		// Any value other than 1, including a missing extra, opens the find-ID forms.
		findPw = getIntent().getIntExtra("page", 0) == 1;
		setTitle(findPw ? R.string.find_pw : R.string.find_id);

		tab_phone = (TextView) findViewById(R.id.tab_phone);
		tab_email = (TextView) findViewById(R.id.tab_email);
		tab_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(0);
			}
		});
		tab_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		showPage(0);
	}

	private void showPage(int page) {
		// The tab's own label is handed to the fragment as its title.
		String title = page == 0 ? tab_phone.getText().toString() : tab_email.getText().toString();
		Fragment fragment;
		if (findPw) {
			fragment = page == 0 ? FIndPWPhoneFragment.newInstance(page, title) : FIndPWEmailFragment.newInstance(page, title);
		} else {
			fragment = page == 0 ? FIndIDPhoneFragment.newInstance(page, title) : FIndIDEmailFragment.newInstance(page, title);
		}
		tab_phone.setSelected(page == 0);
		tab_email.setSelected(page == 1);
		// replace drops the previous form, so text typed in one tab is gone after switching away
		// and back.
		getSupportFragmentManager().beginTransaction().replace(R.id.find_container, fragment).commit();
	}
}
