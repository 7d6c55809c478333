/*
 * Robolectric tests at SDK 35 drive the intro screen through its startup path: version check
 * against the stub server, notice popup, permission notice, push consent, database copy and
 * automatic login. The stub server starts once per class. Tests rewrite its version.json reply,
 * and the @After step restores that file from stubs/data. Background work is awaited with
 * Until.until, and dialog clicks are followed by idling the main looper so their handlers run
 * before the asserts.
 */
package com.jalnozo.app.hackerstransfer;

import static com.jalnozo.app.hackerstransfer.Until.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalnozo.app.hackerstransfer.common.CryptoUtil;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.jalnozo.app.hackerstransfer.version.PopupActivity;
import com.jalnozo.app.hackerstransfer.version.Utill;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IntroActivityTest {
    /**
     * These are the two permissions the intro screen is expected to request, in this order. The
     * first test compares them joined by commas.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * A test that edits the version reply leaves the stub's file changed. Copying the original
     * back keeps later tests on the default reply.
     */
    @After
    public void restoreVersionReply() throws Exception {
        Files.copy(Paths.get("stubs/data/version.json"), Data.file("version.json"), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Overwrites the stub's version reply, so the next version check reads this text.
     */
    private static void versionReply(String json) throws Exception {
        Files.writeString(Data.file("version.json"), json);
    }

    /**
     * Looks up a dialog fragment by its tag. It returns null while that dialog is not shown.
     */
    private static DialogFragment fragment(IntroActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static HackersApplication app() {
        return (HackersApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunPassesPermissionNoticeAndPushThenCopiesDbAndOpensLogin() throws Exception {
        // No permissions or user are stored yet, so the first step expected is the permission
        // notice dialog.
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        until(() -> fragment(a, "PermissionDialog") != null);
        ((AlertDialog) fragment(a, "PermissionDialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // dialog buttons answer through the main looper

        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(String.join(",", PERMISSIONS), String.join(",", r.requestedPermissions));
        // Granting in the shadow application and then answering the request with both results 0
        // (granted) stands for the user accepting the system prompt.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0, 0});
        shadowOf(a).clearNextStartedActivities(); // the system's permission prompt

        // The push consent dialog follows the permissions. Once it is answered, the intro copies
        // the database and opens the login screen.
        AlertDialog push = (AlertDialog) ShadowDialog.getLatestDialog();
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(IntroLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A nonzero file size shows the bundled database was copied into place.
        assertTrue(a.getDatabasePath("hackers.db").length() > 0);
        assertEquals(false, app().pref_Load_PushAgree());
    }

    @Test
    public void storedUserLogsInAutomaticallyButNotWithAWrongPassword() throws Exception {
        // Permissions are granted and a push choice is already stored, so startup skips both
        // dialogs. The user id is stored encrypted with the package key, the form the app reads
        // back.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        app().pref_Save_PushAgree(false);
        app().pref_Save_userid_crypto(CryptoUtil.INSTANCE.encodeAES256(CryptoUtil.INSTANCE.getPackageKey(app()), "minsu01"));

        app().saveUserPw("minsu1234");
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With a wrong password the stub logs "minsu01 fail". The extra sleep and idle let the
        // reply be handled before the test asserts that no screen was started.
        app().saveUserPw("wrong-pw");
        int logins = Data.records("login").size();
        IntroActivity b = Robolectric.buildActivity(IntroActivity.class).setup().get();
        until(() -> Data.records("login").size() > logins);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("minsu01 fail", Data.records("login").get(logins));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void noticeShowsItsPopupAndOkContinuesToThePermissionNotice() throws Exception {
        // Only notice_msg is filled in this reply, so the intro is expected to show the notice
        // popup.
        versionReply("{\"inspect_msg\":\"\",\"inspect_version\":\"\",\"notice_msg\":\"5월 점검 안내\",\"notice_version\":\"\","
                + "\"temp_msg\":\"\",\"temp_version\":\"\",\"force_msg\":\"\",\"force_version\":\"\",\"result_code\":\"200\"}");
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent popup = shadowOf(a).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(Utill.getTYPE_NOTICE(), popup.getIntExtra(Utill.getEXTRA_PARAM_TYPE(), -1));
        assertEquals("5월 점검 안내", popup.getStringExtra(Utill.getEXTRA_PARAM_MSG()));

        // Answering the popup with RESULT_OK resumes startup at the permission notice, and no
        // PopupDialog fragment is left behind.
        shadowOf(a).receiveResult(popup, Activity.RESULT_OK, null);
        until(() -> fragment(a, "PermissionDialog") != null);
        assertNull(fragment(a, "PopupDialog"));
    }

    @Test
    public void unreadableOrIncompleteReplyShowsTheServerErrorAndCloses() throws Exception {
        // Covers two replies: a body that is not JSON, and JSON that lacks every message and
        // version field. Both must show the data-failure alert, whose OK button finishes the
        // activity.
        for (String reply : new String[] {"<html>502 Bad Gateway</html>", "{\"result_code\":\"200\"}"}) {
            versionReply(reply);
            IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
            until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("데이터를 받아오는데 실패했습니다."));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
    }

    /** The client builder checks the server: a host its certificate names is reached, the same server by bare address is refused. */
    @Test
    public void clientBuilderChecksTheCertificateAndTheHost() throws Exception {
        // Uses the builder that the activity exposes, so the check runs against the app's own TLS
        // setup.
        OkHttpClient client = IntroActivity.getOkHttpClientBuilder().build();
        try (okhttp3.Response r = client.newCall(new okhttp3.Request.Builder()
                .url("https://www.vendor.example/?m=app&a=app_update_info&app_code=hackersut&os=android").build()).execute()) {
            assertEquals(200, r.code());
        }
        try {
            // stub.started gives the stub's bare address. The same server is reached, but the host
            // check fails with SSLPeerUnverifiedException.
            client.newCall(new okhttp3.Request.Builder().url("https://" + System.getProperty("stub.started") + "/").build()).execute();
            fail("a certificate that does not name the host was accepted");
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    /** Denied permissions send the user to the app's settings; coming back with them granted goes on to the push consent. */
    @Test
    public void returnFromTheAppSettingsAsksForThePermissionsAgain() throws Exception {
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        until(() -> fragment(a, "PermissionDialog") != null);
        ((AlertDialog) fragment(a, "PermissionDialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Both results -1 (denied) lead to an alert whose positive button opens the app details
        // settings.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {-1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Other activities may have been started first, so started intents are drained until the
        // settings one is found.
        do settings = shadowOf(a).getNextStartedActivity(); while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));

        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The settings screen returns RESULT_CANCELED. With the permissions now granted, the intro
        // is expected to move on and show the push consent alert.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
