/*
 * Robolectric tests for the main screen cover the navigation header for users and guests, the
 * saved-words badge and recommended apps. They also cover push token registration, the re-sign-in
 * before My Page once the login is old, logout, network loss and the back-twice exit. Before each
 * test the bundled database is copied from assets to the app's database path, from which the main
 * screen reads. A logged-in user is simulated by storing the encrypted id and a login time, and
 * tests that need the stub server start it themselves.
 */
package com.jalnozo.app.hackerstransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.hackerstransfer.common.CryptoUtil;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.jalnozo.app.hackerstransfer.common.TransConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubserver.Data;
import stubserver.PushRegistry;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HackersApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HackersApplication) RuntimeEnvironment.getApplication();
        // the bundled database, as the start screen puts it in place
        File db = app.getDatabasePath(DatabaseManager.DATABASE);
        db.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open(DatabaseManager.DATABASE)) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Stores the id encrypted with the package key, plus the given login time. The login time
     * decides whether My Page signs in again first.
     */
    private void login(String id, long loginTime) {
        app.pref_Save_userid_crypto(CryptoUtil.INSTANCE.encodeAES256(CryptoUtil.INSTANCE.getPackageKey(app), id));
        app.pref_Save_Login_Time(loginTime);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * Header views sit in the NavigationView's first header view, not in the activity layout.
     */
    private TextView header(MainActivity a, int id) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /**
     * Going to login means starting IntroActivity with the TYPE_LOGIN activity type.
     */
    private void assertStartsLogin(MainActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IntroActivity.TYPE_LOGIN, next.getStringExtra(IntroActivity.ACTIVITY_TYPE));
    }

    private void assertStartsWeb(MainActivity a, String url) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra(WebViewActivity.EXTRA_KEY));
    }

    /**
     * Clicks a button of the latest dialog, then idles the looper so its listener runs before the
     * asserts.
     */
    private void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userSeesHeaderBadgeRecommendedAppsAndRegistersPushOnce() throws Exception {
        StubServer.start();
        login("minsu01", System.currentTimeMillis());
        app.openContentDB();
        // Three words are added to the content database, so the badge is expected to show 3.
        for (int no = 1; no <= 3; no++) app.setAddMyWord(1, 1, no);
        app.closeContentsDB();
        MainActivity a = start();
        assertEquals("Ver 1.6.9", header(a, R.id.tv_ver).getText().toString());
        assertEquals("[ minsu01" + a.getString(R.string.guest_msg) + " ]", header(a, R.id.text_id).getText().toString());
        assertEquals(a.getString(R.string.logout), header(a, R.id.text_logout).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.txt_badge)).getText().toString());

        // The second child of the recommend layer gets one row per app, filled in the background.
        // Its first row opens a market details link.
        ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.recommend_layer)).getChildAt(1);
        Until.until(() -> rows.getChildCount() == 3);
        shadowOf(a).clearNextStartedActivities();
        rows.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=com.jalnozo.app.toeicvoca"), shadowOf(a).getNextStartedActivity().getData());

        SharedPreferences pref = new PreferenceManager(app).getPreference();
        // The uuid comes from the app's preferences and the token from Firebase. Once the stored
        // token matches, the stub's push registry must hold the same token for that uuid.
        String uuid = pref.getString("PREF_PUSH_UUID", ""), token = FirebaseMessaging.getInstance().getToken().getResult();
        Until.until(() -> token.equals(pref.getString("PREF_PUSH_TOKEN", "")));
        assertEquals(token, PushRegistry.device(uuid).get("token"));
        // Starting the main screen a second time must not register again. After a short wait, the
        // stub holds exactly one push record that contains this uuid.
        start();
        Thread.sleep(500);
        long calls = Data.records("push").stream().filter(l -> l.contains(uuid)).count();
        assertEquals(1, calls);
    }

    @Test
    public void myPageAfterAnHourSignsInAgainFirst() throws Exception {
        StubServer.start();
        // A login time two hours old makes My Page sign in again with the stored password first.
        // The progress view stays visible until the reply arrives.
        login("minsu01", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        app.saveUserPw("minsu1234");
        MainActivity a = start();
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.main1_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_main).getVisibility());
        Until.until(() -> a.findViewById(R.id.progress_main).getVisibility() == View.GONE);
        assertStartsWeb(a, TransConf.URL_MYPAGE);
        // A successful re-sign-in refreshes the stored login time to within the last minute.
        assertTrue(app.pref_Load_Login_Time() > System.currentTimeMillis() - 60_000);

        // The same stale login with a wrong password fails the re-sign-in and sends the user to
        // login instead.
        login("minsu01", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        app.saveUserPw("wrong");
        a.findViewById(R.id.main1_btn).performClick();
        Until.until(() -> a.findViewById(R.id.progress_main).getVisibility() == View.GONE);
        assertStartsLogin(a);
    }

    @Test
    public void guestHeaderOffersLoginAndMyPageAsksToLogIn() {
        // No id is stored, so the screen runs as a guest.
        MainActivity a = start();
        assertEquals("Ver 1.6.9", header(a, R.id.tv_ver).getText().toString());
        assertEquals(a.getString(R.string.guest), header(a, R.id.text_id).getText().toString());
        header(a, R.id.text_logout).performClick();
        assertStartsLogin(a);

        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.main1_btn).performClick();
        assertEquals(a.getString(R.string.need_login),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertStartsLogin(a);
    }

    @Test
    public void userMyPageEventsAndLogout() {
        // A login one minute old is recent enough, so My Page opens directly.
        login("minsu01", System.currentTimeMillis() - 60_000);
        MainActivity a = start();

        a.findViewById(R.id.main1_btn).performClick();
        assertStartsWeb(a, TransConf.URL_MYPAGE);

        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_event, 0);
        // The event item opens its screen only after the looper is advanced, so 300 ms are idled
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertStartsWeb(a, TransConf.URL_EVENT);

        header(a, R.id.text_logout).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", app.pref_Load_userid_crypto());
        assertEquals(a.getString(R.string.guest), header(a, R.id.text_id).getText().toString());
        assertEquals(a.getString(R.string.login_msg), header(a, R.id.text_logout).getText().toString());
        // The logout confirmation appears as a snackbar inside content_main.
        TextView snack = a.findViewById(R.id.content_main).findViewById(R.id.snackbar_text);
        assertEquals(a.getString(R.string.logout_ok), snack.getText().toString());
        a.findViewById(R.id.main1_btn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertStartsLogin(a);
    }

    @Test
    public void networkLossShowsOneNoticeAndReconnectReloadsBanner() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Null active network info means no connection at start. The banner then loads no URL, and
        // the error view stays hidden until a connectivity broadcast arrives.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.net_error).getVisibility());
        assertNull(shadowOf((android.webkit.WebView) a.findViewById(R.id.web_banner)).getLastLoadedUrl());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Two broadcasts while offline show the error view and hide the banner, yet only one new
        // dialog is shown.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.web_banner).getVisibility());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // For both mobile and Wi-Fi, a connected broadcast hides the error view and reloads the
        // main banner URL. The banner is first pointed at about:blank so the check sees a fresh
        // load.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                    true, NetworkInfo.State.CONNECTED));
            ((android.webkit.WebView) a.findViewById(R.id.web_banner)).loadUrl("about:blank");
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, a.findViewById(R.id.net_error).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.web_banner).getVisibility());
            assertEquals(TransConf.URL_MAIN_BANNER,
                    shadowOf((android.webkit.WebView) a.findViewById(R.id.web_banner)).getLastLoadedUrl());
        }
    }

    @Test
    public void backTwiceFinishes() {
        MainActivity a = start();
        // The first back press only shows the exit toast, built from a custom layout. The second
        // press finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.exit_msg),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
