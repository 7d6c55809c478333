/*
 * Tests of the start-up version check. decide() turns a server reply into a VersionRepo, runs
 * Utill.updateCheck on a new activity, and reports the type of any PopupActivity started or
 * whether the pass callback ran. The cases fix the order in which popup types win, hiding the
 * notice for a day through the stored notice time, the PopupActivity buttons, and numeric
 * comparison of version parts against the app's 1.6.9.
 */
package com.jalnozo.app.hackerstransfer.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpdateCheckTest {
    /** The app is 1.6.9. Returns the popup type started, TYPE_PASS when the callback ran, -1 when neither. */
    private static int decide(String inspect, String force, String temp, String notice, String code) {
        VersionRepo repo = new Gson().fromJson("{\"inspect_msg\":\"새 버전\",\"inspect_version\":\"" + inspect
                + "\",\"notice_msg\":\"" + notice + "\",\"notice_version\":\"\",\"temp_msg\":\"" + temp
                + "\",\"temp_version\":\"\",\"force_msg\":\"필수 업데이트\",\"force_version\":\"" + force
                + "\",\"result_code\":\"" + code + "\"}", VersionRepo.class);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] passed = {false};
        // The callback writes into a one-element array because a lambda can capture only
        // effectively final locals.
        Utill.updateCheck(a, repo, () -> passed[0] = true);
        Intent popup = shadowOf(a).getNextStartedActivity();
        if (popup != null) return popup.getIntExtra(Utill.getEXTRA_PARAM_TYPE(), -1);
        return passed[0] ? Utill.getTYPE_PASS() : -1;
    }

    @Test
    public void serverReplyPicksOnePopupInOrderTempForceInspectNotice() {
        // With inspect equal and force older, the check passes. A temp message wins even over a
        // newer force version. Force 2.0.0 beats a newer inspect 1.7.0. With force equal, a newer
        // inspect shows. With an older inspect, the notice shows.
        assertEquals(Utill.getTYPE_PASS(), decide("1.6.9", "1.0.0", "", "", "200"));
        assertEquals(Utill.getTYPE_TEMP(), decide("1.7.0", "2.0.0", "점검 중", "공지", "200"));
        assertEquals(Utill.getTYPE_FORCE(), decide("1.7.0", "2.0.0", "", "공지", "200"));
        assertEquals(Utill.getTYPE_INSPECT(), decide("1.7.0", "1.6.9", "", "공지", "200"));
        assertEquals(Utill.getTYPE_NOTICE(), decide("1.6.0", "", "", "공지", "200"));
        // result_code 500 with otherwise passing values starts no popup and skips the callback, so
        // decide returns -1.
        assertEquals(-1, decide("1.6.9", "1.0.0", "", "", "500"));
    }

    @Test
    public void noticeHiddenForTodayPassesUntilTomorrow() {
        // Today's date as an int in yyyyMMdd form, the same form the notice popup stores, as the
        // last test checks.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        DatabaseManager.getGlobalApplicationContext().setNoticeTime(today);
        assertEquals(Utill.getTYPE_PASS(), decide("", "", "", "공지", "200"));
        DatabaseManager.getGlobalApplicationContext().setNoticeTime(today - 1);
        assertEquals(Utill.getTYPE_NOTICE(), decide("", "", "", "공지", "200"));
    }

    @Test
    public void inspectPopupLaterContinuesAndNoticeOkCanHideItForToday() {
        Intent inspect = new Intent().putExtra(Utill.getEXTRA_PARAM_TYPE(), Utill.getTYPE_INSPECT());
        PopupActivity p = Robolectric.buildActivity(PopupActivity.class, inspect).setup().get();
        // "Later" on the inspect popup finishes it with RESULT_OK, which lets the caller continue.
        p.findViewById(R.id.btn_cancel).performClick();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        Intent notice = new Intent().putExtra(Utill.getEXTRA_PARAM_TYPE(), Utill.getTYPE_NOTICE());
        PopupActivity n = Robolectric.buildActivity(PopupActivity.class, notice).setup().get();
        // Ticking cb_today before OK makes the popup store today's stamp as the notice time.
        n.findViewById(R.id.cb_today).performClick();
        n.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())),
                DatabaseManager.getGlobalApplicationContext().getNoticeTime());
    }

    /** Version parts are numbers: 1.10.0 is newer than the app's 1.6.9, and so is 1.6.10. */
    @Test
    public void versionPartsCompareAsNumbers() {
        // Compared as strings, "1.10.0" would sort below "1.6.9"; compared part by part as
        // numbers, 10 > 6, so it is newer. Likewise in "1.6.10", 10 > 9.
        assertEquals(Utill.getTYPE_INSPECT(), decide("1.10.0", "1.0.0", "", "", "200"));
        assertEquals(Utill.getTYPE_FORCE(), decide("1.6.9", "1.6.10", "", "", "200"));
    }
}
