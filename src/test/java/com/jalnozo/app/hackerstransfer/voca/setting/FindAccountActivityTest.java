/*
 * Walks FindAccountActivity's find-ID and password-reset forms, and the ReSetPasswordActivity they
 * lead to, against a local server started once for the class that keeps a record of each request
 * by kind. Replies arrive asynchronously, so tests wait with until() for a new dialog or a started
 * activity, and read the verification codes the server sent from its records. Checks that nothing
 * was sent compare record counts before and after, sleeping briefly and idling the looper so a
 * stray request would have landed. Changed passwords persist in the server's user file, which
 * restoreUsers copies back after the class.
 */
package com.jalnozo.app.hackerstransfer.voca.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalnozo.app.hackerstransfer.Until.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;
import stubserver.User;

/** Find ID and reset the password, from the login screen's entry through the stub account API. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; every test sends its requests to it.
        StubServer.start();
    }

    /** Puts back the members whose passwords these tests change. */
    @AfterClass
    public static void restoreUsers() throws Exception {
        // Copies the seed user file over the live one, undoing the password changes the reset
        // tests make.
        Files.copy(Paths.get("stubs/data/users.json"), Data.file("users.json"), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Activity open(int page, boolean byEmail) {
        // Page 0 is the find-ID form and page 1 the password reset, as these tests use them.
        Intent intent = new Intent().setClassName("com.jalnozo.app.hackerstransfer", FindAccountActivity.class.getName())
                .putExtra("page", page);
        Activity a = Robolectric.buildActivity(FindAccountActivity.class, intent).setup().get();
        // The phone tab is the default; byEmail switches to e-mail, and the looper is idled so the
        // switch is applied before fields are typed.
        if (byEmail) a.findViewById(R.id.tab_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for a shown dialog other than before, returns its message. */
    private static Dialog dialogAfter(Dialog before) throws Exception {
        // Waits until the latest dialog is a different object from before and is showing; passing
        // the dialog shown before a click is how each test tells the reply's dialog from an older
        // one.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        // Reads the text from the dialog's txt_msg view.
        return ((TextView) d.findViewById(R.id.txt_msg)).getText().toString();
    }

    private static Intent startedFrom(Activity a) throws Exception {
        // Peeks first so waiting does not consume the intent; getNextStartedActivity then takes
        // it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String lastCode(String record) throws Exception {
        List<String> lines = Data.records(record);
        String last = lines.get(lines.size() - 1);
        // The last space-separated token of the newest record is the code sent: a line ending in "
        // 123456" yields "123456".
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    private static TextView resultOf(Intent intent) {
        // The result screen is built from the intent the form started, and txt_result holds what
        // the user sees.
        Activity result = Robolectric.buildActivity(AuthResultActivity.class, intent).setup().get();
        return (TextView) result.findViewById(R.id.txt_result);
    }

    @Test
    public void findIdByPhoneShowsTheMembersId() throws Exception {
        Activity a = open(0, false);
        type(a, R.id.et_name, "김민수");
        type(a, R.id.et_birth, "19990312");
        // Phone number typed with hyphens.
        type(a, R.id.et_phone, "010-1234-5678");
        a.findViewById(R.id.txt_confirm).performClick();

        Intent intent = startedFrom(a);
        assertEquals(AuthResultActivity.class.getName(), intent.getComponent().getClassName());
        // The ID of the member whose name, birth date and phone were typed.
        assertTrue(resultOf(intent).getText().toString().contains("minsu01"));
    }

    @Test
    public void findIdByEmailOfAnUnknownPersonShowsTheServersMessage() throws Exception {
        Activity a = open(0, true);
        type(a, R.id.et_name, "김민수");
        type(a, R.id.et_birth, "19990312");
        // An e-mail no member has; the server's no-match message reaches the result screen, not a
        // dialog.
        type(a, R.id.et_email, "nobody@mail.example");
        a.findViewById(R.id.txt_confirm).performClick();

        String shown = resultOf(startedFrom(a)).getText().toString();
        assertTrue(shown, shown.contains("일치하는 회원이 없습니다"));
    }

    @Test
    public void aBlankFieldShowsItsLabelAndSendsNothing() throws Exception {
        // Account requests so far; the count must be unchanged at the end.
        int sent = Data.records("find-account").size();
        Activity a = open(0, false);
        type(a, R.id.et_name, "김민수");
        a.findViewById(R.id.txt_confirm).performClick();
        // Only the name is filled, so birth, the next blank field, shows its error label while
        // name's stays invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.name_error).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.birth_error).getVisibility());

        Activity pw = open(1, true);
        pw.findViewById(R.id.txt_crt).performClick();
        // Asking for a code with the ID blank shows the ID error.
        assertEquals(View.VISIBLE, pw.findViewById(R.id.id_error).getVisibility());
        pw.findViewById(R.id.txt_confirm).performClick(); // no code typed
        // With no code typed, the confirm click shows the retry notice without any request.
        assertEquals(pw.getString(R.string.email_crt_retry), message(ShadowDialog.getLatestDialog()));

        // Gives any request sent anyway time to reach the server before the count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, Data.records("find-account").size());
        // No result screen was started either.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void resetByEmailSetsTheNewPassword() throws Exception {
        Activity a = open(1, true);
        type(a, R.id.et_id, "jiyoung");
        type(a, R.id.et_name, "이지영");
        type(a, R.id.et_birth, "20010825");
        type(a, R.id.et_email, "jiyoung@mail.example");
        a.findViewById(R.id.txt_crt).performClick();
        // The code-sent dialog, kept so the next wait can tell the code check's reply from it.
        Dialog sent = dialogAfter(ShadowDialog.getLatestDialog());
        // The countdown shows once the code is sent.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_timer).getVisibility());

        // Types the code the server last e-mailed.
        type(a, R.id.et_crt, lastCode("email"));
        a.findViewById(R.id.txt_confirm).performClick();
        // The success dialog must be confirmed before ReSetPasswordActivity starts.
        dialogAfter(sent).findViewById(R.id.confirm).performClick();
        Intent intent = startedFrom(a);
        assertEquals(ReSetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        Activity reset = Robolectric.buildActivity(ReSetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.et_pwd, "new-pass55");
        type(reset, R.id.et_repwd, "new-pass55");
        // The latest dialog before submitting, so the wait below finds the reply's dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.submit).performClick();
        assertTrue(message(dialogAfter(before)).contains(reset.getString(R.string.password_change_msg1)));
        // The server's stored password for the member has changed.
        assertEquals("new-pass55", User.find("jiyoung").pw);
    }

    /** A wrong code gets the server's message and the code field is cleared; the right one then resets. */
    @Test
    public void resetByPhoneRefusesAWrongCode() throws Exception {
        Activity a = open(1, false);
        type(a, R.id.et_id, "parkhj");
        type(a, R.id.et_name, "박현준");
        type(a, R.id.et_birth, "19980107");
        type(a, R.id.et_phone, "01055558888");
        a.findViewById(R.id.txt_crt).performClick();
        Dialog d = dialogAfter(ShadowDialog.getLatestDialog());
        String code = lastCode("sms");

        // A code sure to differ from the one sent: 111111 if it happened to be 000000, else
        // 000000.
        type(a, R.id.et_crt, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.txt_confirm).performClick();
        d = dialogAfter(d);
        assertEquals("인증번호가 일치하지 않습니다.", message(d));
        d.findViewById(R.id.confirm).performClick();
        // Confirming the mismatch dialog clears the code field.
        assertEquals("", ((TextView) a.findViewById(R.id.et_crt)).getText().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());

        type(a, R.id.et_crt, code);
        a.findViewById(R.id.txt_confirm).performClick();
        // Now with the right code: waits for the dialog after the mismatch one and confirms it.
        dialogAfter(d).findViewById(R.id.confirm).performClick();
        Activity reset = Robolectric.buildActivity(ReSetPasswordActivity.class, startedFrom(a)).setup().get();
        type(reset, R.id.et_pwd, "phone-pw1");
        type(reset, R.id.et_repwd, "phone-pw1");
        reset.findViewById(R.id.submit).performClick();
        // Waits until the server holds the new password; the reply's dialog is not checked.
        until(() -> "phone-pw1".equals(User.find("parkhj").pw));
    }

    @Test
    public void anUnknownMemberGetsNoCodeAndTheTimerEndsTheCode() throws Exception {
        Activity a = open(1, false);
        type(a, R.id.et_id, "minsu01");
        type(a, R.id.et_name, "김민수");
        type(a, R.id.et_birth, "19990312");
        // A phone number no member with these details has, so no code is sent.
        type(a, R.id.et_phone, "01000000000");
        a.findViewById(R.id.txt_crt).performClick();
        Dialog d = dialogAfter(ShadowDialog.getLatestDialog());
        assertTrue(message(d).contains("일치하는 회원이 없습니다"));
        // No code sent, so no timer.
        assertEquals(View.GONE, a.findViewById(R.id.layout_timer).getVisibility());
        d.findViewById(R.id.confirm).performClick();

        // A matching number, so a code is sent and the timer starts.
        type(a, R.id.et_phone, "01012345678");
        a.findViewById(R.id.txt_crt).performClick();
        d = dialogAfter(d);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_timer).getVisibility());
        // Ten minutes of looper time run the countdown out, which shows the timeout notice and
        // hides the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(a.getString(R.string.timeout_msg), message(dialogAfter(d)));
        assertEquals(View.GONE, a.findViewById(R.id.layout_timer).getVisibility());
    }

    /** The new password must be typed twice alike: otherwise a notice, and nothing is sent. */
    @Test
    public void resetNeedsTheSameNewPasswordTwice() throws Exception {
        int sent = Data.records("find-account").size();
        // Built straight from the extras the form passes on, skipping the code steps.
        Intent intent = new Intent().putExtra("USER_ID", "parkhj").putExtra("FIND_MODE", "PHONE");
        Activity reset = Robolectric.buildActivity(ReSetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.et_pwd, "phone-pw1");
        type(reset, R.id.et_repwd, "phone-pw2");
        reset.findViewById(R.id.submit).performClick();
        // Two different entries get the mismatch notice.
        assertEquals("비밀번호가 일치하지 않습니다.", message(ShadowDialog.getLatestDialog()));
        // Both fields blank get their own notice, not the mismatch one.
        type(reset, R.id.et_pwd, "");
        type(reset, R.id.et_repwd, "");
        reset.findViewById(R.id.submit).performClick();
        assertEquals("새 비밀번호를 입력해 주세요.", message(ShadowDialog.getLatestDialog()));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither attempt sent an account request.
        assertEquals(sent, Data.records("find-account").size());
    }

    /** A reply that comes after the user switched to the other form is dropped (find ID by phone, by e-mail; the e-mail code check). */
    @Test
    public void repliesAfterTheFormIsLeftAreDropped() throws Exception {
        int sent = Data.records("find-account").size();
        Activity a = open(0, false);
        type(a, R.id.et_name, "김민수");
        type(a, R.id.et_birth, "19990312");
        type(a, R.id.et_phone, "010-1234-5678");
        a.findViewById(R.id.txt_confirm).performClick();
        // The phone request is sent, then the tab is switched before its reply comes.
        a.findViewById(R.id.tab_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.et_name, "이지영");
        type(a, R.id.et_birth, "20010825");
        type(a, R.id.et_email, "jiyoung@mail.example");
        a.findViewById(R.id.txt_confirm).performClick();
        // The same for the e-mail form, then back to phone.
        a.findViewById(R.id.tab_phone).performClick();
        // Both requests must have reached the server, so their replies exist and are dropped, not
        // merely late.
        until(() -> Data.records("find-account").size() >= sent + 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither reply started a result screen.
        assertNull(shadowOf(a).peekNextStartedActivity());

        Activity pw = open(1, true);
        type(pw, R.id.et_id, "jiyoung");
        type(pw, R.id.et_name, "이지영");
        type(pw, R.id.et_birth, "20010825");
        type(pw, R.id.et_email, "jiyoung@mail.example");
        pw.findViewById(R.id.txt_crt).performClick();
        Dialog d = dialogAfter(ShadowDialog.getLatestDialog());
        // The code-sent dialog is dismissed; it stays the latest unless a later reply opens
        // another.
        d.findViewById(R.id.confirm).performClick();
        type(pw, R.id.et_crt, lastCode("email"));
        pw.findViewById(R.id.txt_confirm).performClick();
        pw.findViewById(R.id.tab_phone).performClick();
        // Four requests since the start: two find-ID, the code request and the code check.
        until(() -> Data.records("find-account").size() >= sent + 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The code check's reply, arriving after the switch to phone, opened no dialog.
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    /** A code asked for again gets its own ten minutes: the first request's timer does not end it. */
    @Test
    public void aCodeAskedForAgainGetsItsFullTenMinutes() throws Exception {
        Activity a = open(1, false);
        type(a, R.id.et_id, "parkhj");
        type(a, R.id.et_name, "박현준");
        type(a, R.id.et_birth, "19980107");
        type(a, R.id.et_phone, "01055558888");
        a.findViewById(R.id.txt_crt).performClick();
        Dialog d = dialogAfter(ShadowDialog.getLatestDialog());
        d.findViewById(R.id.confirm).performClick();
        // Five minutes into the first code's ten, a second code is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        a.findViewById(R.id.txt_crt).performClick();
        d = dialogAfter(d);
        d.findViewById(R.id.confirm).performClick();
        // Six minutes more: eleven since the first request, past its ten, but only six since the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // The timer still shows and no timeout dialog appeared, so the first request's countdown
        // did not end the new code.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_timer).getVisibility());
        assertEquals(d, ShadowDialog.getLatestDialog());
    }
}
