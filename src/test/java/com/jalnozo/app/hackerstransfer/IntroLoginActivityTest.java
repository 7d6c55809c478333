/*
 * Robolectric tests at SDK 35 for the login screen cover signing in against the stub server, a
 * rejected password, empty-field checks, and the guest, find-account and join buttons. The stub
 * server starts once per class. The login helper fills both fields and taps the button without
 * waiting, so tests that need the server's reply poll with Until.until.
 */
package com.jalnozo.app.hackerstransfer;

import static com.jalnozo.app.hackerstransfer.Until.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.jalnozo.app.hackerstransfer.common.TransConf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IntroLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Returns as soon as the click is handled, while any network request is still in flight.
     */
    private static IntroLoginActivity login(String id, String pw) {
        IntroLoginActivity a = Robolectric.buildActivity(IntroLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) a.findViewById(R.id.et_login_pw)).setText(pw);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void signInStoresTheUserForAutoLoginAndOpensMain() throws Exception {
        IntroLoginActivity a = login("jiyoung", "jy-pass77");
        until(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.LOGIN_OK, main.getStringExtra(MainActivity.KEY_LOGIN_FLAG));
        HackersApplication app = (HackersApplication) RuntimeEnvironment.getApplication();
        // A successful login stores the id, password and auto-login flag, which the intro screen
        // later uses to sign in without this screen.
        assertEquals("jiyoung", app.pref_Load_userid_crypto());
        assertEquals("jy-pass77", app.getUserPw());
        assertTrue(app.getAutoLogin());
    }

    @Test
    public void wrongPasswordTellsTheUserAndStays() throws Exception {
        // Counting login records first lets the test read exactly the record this attempt added.
        // The stub logs it as the id followed by "fail".
        int logins = Data.records("login").size();
        IntroLoginActivity a = login("jiyoung", "jy-pass78");
        until(() -> a.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("jiyoung fail", Data.records("login").get(logins));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() throws Exception {
        int logins = Data.records("login").size();
        // A spaces-only id and an empty password are each rejected with a toast. The sleep and
        // idle give any stray request time to reach the stub before the count is checked
        // unchanged.
        IntroLoginActivity a = login("  ", "jy-pass77");
        assertEquals(a.getString(R.string.login_empty_id), ShadowToast.getTextOfLatestToast());
        login("jiyoung", "");
        assertEquals(a.getString(R.string.login_empty_pw), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logins, Data.records("login").size());
    }

    @Test
    public void guestJoinAndFindOpenTheirScreens() {
        IntroLoginActivity a = Robolectric.buildActivity(IntroLoginActivity.class).setup().get();
        a.findViewById(R.id.btn_guest).performClick();
        assertEquals(MainActivity.LOGIN_GUEST, shadowOf(a).getNextStartedActivity().getStringExtra(MainActivity.KEY_LOGIN_FLAG));

        a.findViewById(R.id.btn_find_pw).performClick();
        Intent find = shadowOf(a).getNextStartedActivity();
        // The find-account screen is named by a string and opened with page 1.
        assertEquals("com.jalnozo.app.hackerstransfer.voca.setting.FindAccountActivity", find.getComponent().getClassName());
        assertEquals(1, find.getIntExtra("page", -1));

        a.findViewById(R.id.btn_join).performClick();
        Intent join = shadowOf(a).getNextStartedActivity();
        // The join intent is fed to a real WebViewActivity. This checks the URL it loads and that
        // its user agent ends with the app's tag.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, join).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(TransConf.URL_JOIN, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith(" HackersApp, AppHackersUT"));
    }
}
