/*
 * Checks SettingMenuActivity's first three menu entries, taken by position from the content
 * layout: study settings, the recommend page and the wishes screen. The recommend URL's market
 * parameter follows the installer package the package manager reports, and with no active network
 * an online entry shows the network dialog instead of starting anything. Before each test the DB
 * is installed and storage permission granted, as a device grants it at start-up.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.hackerstransfer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingMenuActivityTest {

	@Before
	public void installDatabase() throws Exception {
		// granted at start-up on a device; otherwise every screen asks again when it resumes
		shadowOf(TestDatabase.install()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static ViewGroup menuOf(SettingMenuActivity a) {
		// The menu is the root view of the content layout; its children are read by position 0, 1
		// and 2.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void menuOpensStudySettingsTheRecommendPageAndWishes() {
		SettingMenuActivity a = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
		ViewGroup menu = menuOf(a);

		menu.getChildAt(0).performClick();
		// The first entry opens study settings.
		assertEquals(StudySettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		menu.getChildAt(1).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		// The recommend page opens in a browser through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// With no installer set, the market parameter takes the default value shown.
		assertEquals("https://api.app-common.example/recommend/?app_code=hackersut&market=google_android_market", page.getDataString());

		menu.getChildAt(2).performClick();
		Intent want = shadowOf(a).getNextStartedActivity();
		assertEquals(WantToAct.class.getName(), want.getComponent().getClassName());
		// The wishes screen gets the same app code the recommend URL carries.
		assertEquals("hackersut", want.getStringExtra("app_code_key"));
	}

	@Test
	public void recommendPageNamesTheStoreThatInstalledTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		// The installing store's package name is set before the activity is built, and it changes
		// the market value in the URL.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.skt.skaf.A000Z00040");
		SettingMenuActivity a = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();
		menuOf(a).getChildAt(1).performClick();
		assertEquals("https://api.app-common.example/recommend/?app_code=hackersut&market=stk_t_store",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineTheOnlineItemsShowTheNetworkDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// No active network info means offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SettingMenuActivity a = Robolectric.buildActivity(SettingMenuActivity.class).setup().get();

		menuOf(a).getChildAt(2).performClick();
		// Nothing is started; the network dialog is shown instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.dialog_network_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
