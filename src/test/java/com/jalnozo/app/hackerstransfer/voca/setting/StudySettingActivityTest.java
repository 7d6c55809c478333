/*
 * Drives StudySettingActivity against a freshly installed DB, reading stored settings straight
 * from tbl_setting through settingOf and the rest through DatabaseManager's preference getters. It
 * covers saving on leave and reporting to the push server, defaults for missing game counts, the
 * sound switch, the push, ad and night push switches with their phone-state permission, the word
 * book reset and the privacy link. Permission answers are delivered by calling
 * onRequestPermissionsResult directly, with request code 0 for push and 1 for ad push, the code
 * storage answers share.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PushRegistry;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudySettingActivityTest {
	/**
	 * The application returned by TestDatabase.install(), set anew before each test.
	 */
	private DatabaseManager app;

	@Before
	public void installDatabase() throws Exception {
		app = TestDatabase.install();
	}

	private StudySettingActivity open() {
		return Robolectric.buildActivity(StudySettingActivity.class).setup().get();
	}

	private int settingOf(String column) {
		// Opens the DB file itself rather than through the activity, so it sees only what has been
		// written; the value comes from the first row.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseManager.DATABASE).getPath(), null, 0);
			 Cursor c = db.rawQuery("SELECT " + column + " FROM tbl_setting", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void leavingStoresTheFormAndTellsThePushServer() throws Exception {
		// The consent report is sent to this server.
		StubServer.start();
		// The device ID the report is stored under.
		new PreferenceManager(app).setDefaultPref("PREF_PUSH_UUID", "settings-device");
		ActivityController<StudySettingActivity> c = Robolectric.buildActivity(StudySettingActivity.class).setup();
		StudySettingActivity a = c.get();
		// Vibration and push switches are clicked, then one radio choice each for speed and two
		// game counts.
		a.findViewById(R.id.switchview2).performClick();
		a.findViewById(R.id.switchview3).performClick();
		a.findViewById(R.id.menu4_3).performClick();
		a.findViewById(R.id.menu7_4).performClick();
		a.findViewById(R.id.menu10_3).performClick();
		a.onBackPressed();
		// Back, then pause and stop: the form is stored on leaving.
		c.pause().stop();

		assertEquals(1, settingOf("vibration"));
		assertEquals(2, settingOf("studyspeed"));
		assertEquals(25, app.pref_Load_game1Cnt());
		assertEquals(10, app.pref_Load_game2Cnt());
		assertEquals(20, app.pref_Load_game4Cnt());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingMenuActivity.class.getName(), next.getComponent().getClassName());
		// Goes back to the menu with CLEAR_TOP, so the existing menu is reused rather than a new
		// one stacked.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The report arrives asynchronously; polls up to 400 times at 25 ms, ten seconds in all.
		for (int i = 0; i < 400 && PushRegistry.device("settings-device") == null; i++) Thread.sleep(25);
		Map<String, String> consent = PushRegistry.device("settings-device");
		assertEquals("hackersut", consent.get("app_code"));
		// Push was switched off, so both consents are reported false.
		assertEquals("false", consent.get("push"));
		assertEquals("false", consent.get("push_ad"));
	}

	@Test
	public void savedCountsAreCheckedAndMissingOnesGetTheirDefaults() {
		// Only game 2's count is saved; the other counts are missing.
		app.pref_Save_game2Cnt(20);
		StudySettingActivity a = open();
		assertEquals(R.id.menu4_2, ((RadioGroup) a.findViewById(R.id.group_study_speed)).getCheckedRadioButtonId());
		// The saved count of 20 is checked; the groups with no saved count show their defaults.
		assertEquals(R.id.menu7_2, ((RadioGroup) a.findViewById(R.id.group_study_pair_wordcount)).getCheckedRadioButtonId());
		assertEquals(R.id.menu8_3, ((RadioGroup) a.findViewById(R.id.group_study_ox_wordcount)).getCheckedRadioButtonId());
		assertEquals(R.id.menu9_1, ((RadioGroup) a.findViewById(R.id.group_study_word_wordcount)).getCheckedRadioButtonId());
		// Opening the screen stores the defaults, so the missing counts now read 15 and 10.
		assertEquals(15, app.pref_Load_game1Cnt());
		assertEquals(10, app.pref_Load_game3Cnt());
	}

	@Test
	public void soundSwitchSilencesButtonSounds() throws Exception {
		StudySettingActivity a = open();
		// soundPool is private in UIBaseActivity, so it is read by reflection to ask its shadow
		// what was played.
		Field f = UIBaseActivity.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool sp = (SoundPool) f.get(a);

		a.findViewById(R.id.switchview1).performClick();
		assertEquals(1, settingOf("sound"));
		a.findViewById(R.id.menu6_2).performClick();
		// With sound set to 1, the button click plays nothing.
		assertFalse(shadowOf(sp).wasResourcePlayed(R.raw.button));
		// menu6_2 opens the word book reset dialog; it is dismissed so the next click opens a
		// fresh one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		a.findViewById(R.id.switchview1).performClick();
		assertEquals(0, settingOf("sound"));
		a.findViewById(R.id.menu6_2).performClick();
		// With sound back at 0, the button sound plays.
		assertTrue(shadowOf(sp).wasResourcePlayed(R.raw.button));
	}

	@Test
	public void pushOffTurnsAdAndNightPushOffWithADatedToast() {
		app.pref_Save_Push_AD(true);
		app.pref_Save_Night_Push_AD(true);
		StudySettingActivity a = open();
		SwitchCompat ad = a.findViewById(R.id.switchview4), night = a.findViewById(R.id.switchview5);
		// Ad and night push start on and enabled, since push itself is on.
		assertTrue(ad.isChecked() && ad.isEnabled() && night.isChecked() && night.isEnabled());

		// Turning push off turns both the others off and disables them.
		a.findViewById(R.id.switchview3).performClick();

		assertFalse(app.pref_Load_Push());
		assertFalse(app.pref_Load_Push_AD());
		assertFalse(app.pref_Load_Night_Push_AD());
		assertFalse(ad.isChecked() || ad.isEnabled() || night.isChecked() || night.isEnabled());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The toast is today's date, a line break, then the night-push disagree text.
		assertEquals(today + "\n" + app.getString(R.string.str_night_disagree), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adPushNeedsThePhoneStatePermission() {
		StudySettingActivity a = open();
		SwitchCompat ad = a.findViewById(R.id.switchview4);
		SwitchCompat night = a.findViewById(R.id.switchview5);
		// Night push is disabled while ad push is off.
		assertFalse(night.isEnabled());

		ad.performClick();
		assertFalse(app.pref_Load_Push_AD());
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// Without phone-state permission the click asks for it and ad push is not saved, yet night
		// push is now enabled.
		assertTrue(night.isEnabled());

		// Turns the switch back off before retrying with the permission granted.
		ad.performClick();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ad.performClick();
		assertTrue(app.pref_Load_Push_AD());
		// Saved this time; the toast ends with the ad push consent text.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.no_push_noti_su)));

		night.performClick();
		assertTrue(app.pref_Load_Night_Push_AD());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.str_night_agree)));
	}

	@Test
	public void wordBookResetEmptiesTheBookAndTheListeningRange() {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseManager.DATABASE).getPath(), null, 0)) {
			// Five words in the book and a custom listening range, the state the reset must undo.
			db.execSQL("UPDATE tbl_word SET wordbook = 1, wordbook_input = 3 WHERE no <= 5");
			db.execSQL("UPDATE tbl_setting SET listeningwordstr_rowid = 10, listeningwordend_rowid = 20, listeningwordseq_rowid = 4, listeningmodesetting = 2");
		}
		app.pref_Save_WordSetting(true);
		StudySettingActivity a = open();

		a.findViewById(R.id.menu6_2).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the reset; the looper is idled so the completion dialog appears.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseManager.DATABASE).getPath(), null, 0);
			 Cursor c = db.rawQuery("SELECT count(*) FROM tbl_word WHERE wordbook <> 0 OR wordbook_input <> 0", null)) {
			c.moveToFirst();
			assertEquals(0, c.getInt(0));
		}
		assertEquals(0, settingOf("listeningwordstr_rowid"));
		// The end rowid goes back to 59 and the other range values to 0.
		assertEquals(59, settingOf("listeningwordend_rowid"));
		assertEquals(0, settingOf("listeningwordseq_rowid"));
		assertEquals(0, settingOf("listeningmodesetting"));
		// The word-setting flag saved true above is cleared.
		assertFalse(app.pref_Load_WordSetting());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("완료"));
	}

	@Test
	public void privacyLinkOpensThePolicyPage() {
		StudySettingActivity a = open();
		a.findViewById(R.id.privacy_btn).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The page is TransConf.POLICY_URL opened with ACTION_VIEW.
		assertEquals(com.jalnozo.app.hackerstransfer.common.TransConf.POLICY_URL, view.getDataString());
	}

	/** Push or ad push turned on before the phone-state permission is granted: saved once it is, turned off again if denied. */
	@Test
	public void pushSwitchIsSavedWhenThePermissionIsGranted() {
		app.pref_Save_Push(false);
		StudySettingActivity a = open();
		a.findViewById(R.id.switchview3).performClick();
		// Push switched on without the permission is not saved yet.
		assertFalse(app.pref_Load_Push());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The grant answer for request code 0 saves push.
		a.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(app.pref_Load_Push());
		// the storage answer (same request code as the ad switch) leaves ad push alone
		a.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertFalse(app.pref_Load_Push_AD());

		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		SwitchCompat ad = a.findViewById(R.id.switchview4);
		ad.performClick();
		a.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
		// After a denied answer for code 1, the ad switch is unchecked again and nothing is saved.
		assertFalse(ad.isChecked() || app.pref_Load_Push_AD());
	}
}
