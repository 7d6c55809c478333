/*
 * Loads sound, vibration, study speed, push notification and per-game word count settings into
 * switches and radio groups, and writes them back. Switch changes are saved at once through
 * onCheckedChanged, while radio group choices are saved only when finish runs setUpdateSetting, so
 * every exit path must go through finish. Turning a push switch on first asks for the phone-state
 * permission; when a request is needed, onRequestPermissionsResult completes or undoes the change.
 * Each time the screen stops, the three push flags are sent to the server together with the stored
 * push ID.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudySettingActivity extends UIBaseActivity implements CompoundButton.OnCheckedChangeListener {
	String TAG = "StudySettingActivity";
	private DatabaseManager dbManager;
	/**
	 * Values read from the content database in initUI. For sound and vibration, 0 means on and 1
	 * means off, matching the switch mapping used when saving.
	 */
	int sound, vibration, testSpeed;
	int studyLand;
	int studyBackground;
	int studySpeed;
	private SwitchCompat soundSwitch;
	private SwitchCompat vibrationSwitch;
	private SwitchCompat pushSwitch, pushAdSwitch, nightPushSwitch;

	private RadioGroup group_study_speed;
	private RadioGroup group_study_pair_wordcount;
	private RadioGroup group_study_ox_wordcount;
	private RadioGroup group_study_word_wordcount;
	private RadioGroup group_study_blank_wordcount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.envir_setting);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("일반 설정");
		}
		// The application object doubles as the DatabaseManager, so every read and write here goes
		// through that one shared instance.
		dbManager = (DatabaseManager) this.getApplication();

		initUI();
	}

	private void initUI() {

		// Shown when the package lookup fails; otherwise replaced by the installed package's
		// versionName.
		String versionName = "1.1";
		try {
			versionName = dbManager.getPackageManager().getPackageInfo(dbManager.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView txt_version = (TextView) findViewById(R.id.txt_version);
		txt_version.setText(versionName);

		// The content database is opened only for these reads and closed again after the push
		// switches are set up. The radio group code below uses preference methods instead.
		dbManager.openContentDB();

		sound = dbManager.getSound(); // 사운드
		vibration = dbManager.getVibration(); // 진동
		studyLand = dbManager.getLandScape(); // 화면전환
		studyBackground = dbManager.getBackgroundTheme(); // 배경화면
		studySpeed = dbManager.getStudySpeed(); // 학습모드 저장 값
		testSpeed = dbManager.getTestSpeed(); // 시험모드 저장 값

		soundSwitch = (SwitchCompat) findViewById(R.id.switchview1);
		// The listener is attached before setChecked. If the stored state differs from the
		// layout's initial state, onCheckedChanged runs and writes the same value back to the
		// database.
		soundSwitch.setOnCheckedChangeListener(StudySettingActivity.this);
		soundSwitch.setChecked(sound == 0 ? true : false);

		vibrationSwitch = (SwitchCompat) findViewById(R.id.switchview2);
		vibrationSwitch.setOnCheckedChangeListener(StudySettingActivity.this);
		vibrationSwitch.setChecked(vibration == 0 ? true : false);

		pushSwitch = (SwitchCompat) findViewById(R.id.switchview3);
		pushAdSwitch = (SwitchCompat) findViewById(R.id.switchview4);
		nightPushSwitch = (SwitchCompat) findViewById(R.id.switchview5);
		// Listeners for the push switches are attached only after these calls, so restoring saved
		// states never triggers a save or a permission request. Each dependent switch is enabled
		// only while the switch above it is stored as on.
		pushSwitch.setChecked(dbManager.pref_Load_Push());
		pushAdSwitch.setChecked(dbManager.pref_Load_Push_AD());
		nightPushSwitch.setChecked(dbManager.pref_Load_Night_Push_AD());
		pushAdSwitch.setEnabled(dbManager.pref_Load_Push());
		nightPushSwitch.setEnabled(dbManager.pref_Load_Push_AD());

		pushSwitch.setOnCheckedChangeListener(this);
		pushAdSwitch.setOnCheckedChangeListener(this);
		nightPushSwitch.setOnCheckedChangeListener(this);

		dbManager.closeContentsDB();

		group_study_speed = (RadioGroup) findViewById(R.id.group_study_speed);
		group_study_pair_wordcount = (RadioGroup) findViewById(R.id.group_study_pair_wordcount);
		group_study_ox_wordcount = (RadioGroup) findViewById(R.id.group_study_ox_wordcount);
		group_study_word_wordcount = (RadioGroup) findViewById(R.id.group_study_word_wordcount);
		group_study_blank_wordcount = (RadioGroup) findViewById(R.id.group_study_blank_wordcount);


		// Any stored speed outside 0 to 2 leaves the group unchecked, and setUpdateSetting then
		// saves no speed.
		if (studySpeed == 0) {
			group_study_speed.check(R.id.menu4_1);
		} else if (studySpeed == 1) {
			group_study_speed.check(R.id.menu4_2);
		} else if (studySpeed == 2) {
			group_study_speed.check(R.id.menu4_3);
		}

		int game1Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt();

		// A stored 0 means no count was ever saved. It is replaced by the default, 15 for this
		// group and 10 for the other three, and read back so the radio button matches the stored
		// value. A value other than 10, 15, 20 or 25 checks no button.
		if (game1Cnt == 0) {
			((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(15);
			game1Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt();
		}
		if (game1Cnt == 10) {
			group_study_pair_wordcount.check(R.id.menu7_1);
		} else if (game1Cnt == 15) {
			group_study_pair_wordcount.check(R.id.menu7_2);
		} else if (game1Cnt == 20) {
			group_study_pair_wordcount.check(R.id.menu7_3);
		} else if (game1Cnt == 25) {
			group_study_pair_wordcount.check(R.id.menu7_4);
		}
		int game2Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();

		if (game2Cnt == 0) {
			((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(10);
			game2Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();
		}
		if (game2Cnt == 10) {
			group_study_ox_wordcount.check(R.id.menu8_1);
		} else if (game2Cnt == 15) {
			group_study_ox_wordcount.check(R.id.menu8_2);
		} else if (game2Cnt == 20) {
			group_study_ox_wordcount.check(R.id.menu8_3);
		} else if (game2Cnt == 25) {
			group_study_ox_wordcount.check(R.id.menu8_4);
		}

		int game3Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();

		if (game3Cnt == 0) {
			((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(10);
			game3Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();
		}
		if (game3Cnt == 10) {
			group_study_word_wordcount.check(R.id.menu9_1);
		} else if (game3Cnt == 15) {
			group_study_word_wordcount.check(R.id.menu9_2);
		} else if (game3Cnt == 20) {
			group_study_word_wordcount.check(R.id.menu9_3);
		} else if (game3Cnt == 25) {
			group_study_word_wordcount.check(R.id.menu9_4);
		}

		int game4Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt();

		if (game4Cnt == 0) {
			((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(10);
			game4Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt();
		}
		if (game4Cnt == 10) {
			group_study_blank_wordcount.check(R.id.menu10_1);
		} else if (game4Cnt == 15) {
			group_study_blank_wordcount.check(R.id.menu10_2);
		} else if (game4Cnt == 20) {
			group_study_blank_wordcount.check(R.id.menu10_3);
		} else if (game4Cnt == 25) {
			group_study_blank_wordcount.check(R.id.menu10_4);
		}


		Button wordReset = (Button) findViewById(R.id.menu6_2);
		wordReset.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ButtonSound();

				new AlertDialog.Builder(StudySettingActivity.this).setTitle("알림").setMessage("전체 단어를 삭제 하시겠습니까?")
						.setPositiveButton("예", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Clears the user's word list and sets the listening settings to
								// sequence 0, range 1 to 60 and mode 0, all inside one open and
								// close of the content database.
								dbManager.openContentDB();

								dbManager.setResetMyWord();

								dbManager.setListeningSeq(0, true);
								dbManager.setListeningStart(1, true);
								dbManager.setListeningEnd(60, true);
								dbManager.setListeningModeSetting(0);

								dbManager.pref_Save_WordSetting(false);

								dbManager.closeContentsDB();

								new AlertDialog.Builder(StudySettingActivity.this).setTitle("단어장 초기화")
										.setMessage("단어장 초기화" + " 가 완료되었습니다.")
										.setPositiveButton("OK", null).show();
							}
						}).setNegativeButton("아니요", null).show();
			}
		});

        TextView privacy_btn = (TextView) findViewById(R.id.privacy_btn);
        privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy address in whatever app handles ACTION_VIEW for it.
                Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TransConf.POLICY_URL));
                startActivity(_intent);
            }
        });
	}

	/**
	 * Called from finish. Maps each switch to 0 for on and 1 for off, and each checked radio
	 * button to its value, for example menu7_3 to a pair game count of 20. A group with nothing
	 * checked leaves its stored value untouched.
	 */
	public void setUpdateSetting() {
		dbManager.openContentDB();

		if (soundSwitch.isChecked()) {
			dbManager.setSound(0);
		} else {
			dbManager.setSound(1);
		}

		if (vibrationSwitch.isChecked()) {
			dbManager.setVibration(0);
		} else {
			dbManager.setVibration(1);
		}

		int selectedId = group_study_speed.getCheckedRadioButtonId();
		if (selectedId == R.id.menu4_1) {
			dbManager.setStudySpeed(0);
		} else if (selectedId == R.id.menu4_2) {
			dbManager.setStudySpeed(1);
		} else if (selectedId == R.id.menu4_3) {
			dbManager.setStudySpeed(2);
		}

		int pairCountId = group_study_pair_wordcount.getCheckedRadioButtonId();
		if (pairCountId == R.id.menu7_1) {
			dbManager.pref_Save_game1Cnt(10);
		} else if (pairCountId == R.id.menu7_2) {
			dbManager.pref_Save_game1Cnt(15);
		} else if (pairCountId == R.id.menu7_3) {
			dbManager.pref_Save_game1Cnt(20);
		} else if (pairCountId == R.id.menu7_4) {
			dbManager.pref_Save_game1Cnt(25);
		}
		int oxCountId = group_study_ox_wordcount.getCheckedRadioButtonId();
		if (oxCountId == R.id.menu8_1) {
			dbManager.pref_Save_game2Cnt(10);
		} else if (oxCountId == R.id.menu8_2) {
			dbManager.pref_Save_game2Cnt(15);
		} else if (oxCountId == R.id.menu8_3) {
			dbManager.pref_Save_game2Cnt(20);
		} else if (oxCountId == R.id.menu8_4) {
			dbManager.pref_Save_game2Cnt(25);
		}
		int wordCountId = group_study_word_wordcount.getCheckedRadioButtonId();
		if (wordCountId == R.id.menu9_1) {
			dbManager.pref_Save_game3Cnt(10);
		} else if (wordCountId == R.id.menu9_2) {
			dbManager.pref_Save_game3Cnt(15);
		} else if (wordCountId == R.id.menu9_3) {
			dbManager.pref_Save_game3Cnt(20);
		} else if (wordCountId == R.id.menu9_4) {
			dbManager.pref_Save_game3Cnt(25);
		}
		int blankCountId = group_study_blank_wordcount.getCheckedRadioButtonId();
		if (blankCountId == R.id.menu10_1) {
			dbManager.pref_Save_game4Cnt(10);
		} else if (blankCountId == R.id.menu10_2) {
			dbManager.pref_Save_game4Cnt(15);
		} else if (blankCountId == R.id.menu10_3) {
			dbManager.pref_Save_game4Cnt(20);
		} else if (blankCountId == R.id.menu10_4) {
			dbManager.pref_Save_game4Cnt(25);
		}

		dbManager.closeContentsDB();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}

		// Returns true for every item, so any menu item is reported as handled even though only
		// home does something.
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dbManager.openContentDB();
		// Sound and vibration are saved as 0 when on and 1 when off. For the push switches,
		// turning one off unchecks the next switch down, which runs this method again. Switching
		// push off therefore also saves ad push off and then night push off.
		switch (buttonView.getId()) {
			case R.id.switchview1: // 사운드 설정
				if (soundSwitch.isChecked()) {
					dbManager.setSound(0);
				} else {
					dbManager.setSound(1);
				}
				break;
			case R.id.switchview2: // 진동 설정
				if (vibrationSwitch.isChecked()) {
					dbManager.setVibration(0);
				} else {
					dbManager.setVibration(1);
				}
				break;

			case R.id.switchview3:
				if (pushSwitch.isChecked()) {
					// If the permission is not granted, a request is sent and false comes back;
					// onRequestPermissionsResult saves the setting once it is granted.
					boolean permit = checkAndroidMPermission(0);
					LogUtil.e(TAG + " permission : " + permit);
					if (permit) dbManager.pref_Save_Push(true);
				} else {
					dbManager.pref_Save_Push(false);
					pushAdSwitch.setChecked(false);
				}
				// isChecked reflects the user's choice even while the permission request is still
				// pending, so the ad switch becomes usable before the setting is saved.
				pushAdSwitch.setEnabled(isChecked);
				break;

			case R.id.switchview4:
				if (pushAdSwitch.isChecked()) {
					boolean permit = checkAndroidMPermission(1);
					LogUtil.e(TAG + " permission : " + permit);
					if (permit) {
						dbManager.pref_Save_Push_AD(true);
						dbManager.NoPushNotification(0);
					}
				} else {
					dbManager.pref_Save_Push_AD(false);
					dbManager.NoPushNotification(1);
					nightPushSwitch.setChecked(false);
				}
				nightPushSwitch.setEnabled(isChecked);
				break;

			case R.id.switchview5:
				// Passes 0 when night push is on and 1 when it is off, the same encoding as sound,
				// before saving the boolean preference.
				dbManager.ToastNightPush(nightPushSwitch.isChecked() ? 0 : 1);
				dbManager.pref_Save_Night_Push_AD(isChecked);
				break;

			default:
				dbManager.closeContentsDB();
				break;
		}
	}

	/**
	 * Answer to checkAndroidMPermission: request 0 is the push switch, 1 the ad push switch. Granted
	 * saves it on; denied turns the switch off again. The storage request of DownLoadManagerActivity
	 * also uses code 1, so only a phone-state answer counts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions.length == 0 || !Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) return;
		boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (requestCode == 0) {
			if (granted) dbManager.pref_Save_Push(true); else pushSwitch.setChecked(false);
		} else if (requestCode == 1) {
			if (granted) {
				dbManager.pref_Save_Push_AD(true);
				dbManager.NoPushNotification(0);
			} else {
				pushAdSwitch.setChecked(false);
			}
		}
	}

	/**
	 * Returns true only when READ_PHONE_STATE is already granted. Otherwise it starts the request
	 * with the given code and returns false, and the caller must leave saving to
	 * onRequestPermissionsResult.
	 */
	public boolean checkAndroidMPermission(int requestCode) {
		LogUtil.e("checkAndroidMPermission!!");
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
			return false;
		}
		return true;
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Everything after super.finish still runs, because finish only marks the activity for
		// closing. Saving happens here, so leaving by any route that calls finish stores the radio
		// group choices.
		super.finish();
		ButtonSound();

		setUpdateSetting();

		// CLEAR_TOP together with SINGLE_TOP returns to an existing SettingMenuActivity in the
		// task and removes the activities above it, instead of stacking a new copy.
		Intent intent = new Intent(this, SettingMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when the app is only sent to the background, so the server
		// gets the current push flags even if finish was never called.
		updateGcmToken();
	}

	/**
	 * Sends the app code, the stored push ID (an empty string if none is stored) and the three
	 * push flags in one request. enqueue runs it off the main thread. Both callbacks are empty, so
	 * a failed request is neither retried nor reported.
	 */
	private void updateGcmToken() {
		PreferenceManager preferenceManager = new PreferenceManager(getApplicationContext());
		Call<ResponseBody> respBodyCall = ApiService.Companion.create(false).pushAgreeResponseBody(
				DatabaseManager.mAPP_CODE,
				preferenceManager.getPreference().getString("PREF_PUSH_UUID", ""),
				dbManager.pref_Load_Push(),
				dbManager.pref_Load_Push_AD(),
				dbManager.pref_Load_Night_Push_AD()
		);

		respBodyCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			}
		});
	}
}
