/*
 * Tests the day picker and the quiz choice screen on the database BundledDb.install provides, with
 * storage write permission granted. daySelect stores the login state through pref_Save_CrtNum and
 * starts the picker. tap sends a raw down and up touch to a day tile, and next finds the next
 * button by its label and returns the activity it started. Tests check the STAGE and CHAPTER
 * strings the picker sends, the status it writes for each day, the five-pick limit, the guest
 * login prompt, paging, and that picks survive a stop and restart. StudySelectActivity is built
 * directly from the picker's intent, to check its titles and the quiz each level button starts.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalnozo.app.hackerstransfer.IntroActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.BundledDb;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.ExamDayActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Day selection (StartStudyMenuActivity) and quiz choice (StudySelectActivity), as MainActivity.goVocaTest opens them. */
@RunWith(RobolectricTestRunner.class)
public class StartStudyMenuActivityTest {

    /**
     * The application's DatabaseManager, set again before each test.
     */
    private DatabaseManager db;

    @Before
    public void bundledDatabase() {
        db = BundledDb.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private StartStudyMenuActivity daySelect(boolean loggedIn) {
        // "SUCCESS" stands for a logged-in user and an empty string for a guest; the guest test
        // shows a guest may pick only the first day.
        db.pref_Save_CrtNum(loggedIn ? "SUCCESS" : "");
        return Robolectric.buildActivity(StartStudyMenuActivity.class, new Intent()).setup().get();
    }

    /** The tile of day n (1..12) on page p (1..5): rows of four in studyMenu_table<p>. */
    private static ViewGroup tile(StartStudyMenuActivity a, int page, int day) {
        // The table id is looked up by name, because the five pages use tables studyMenu_table1
        // through studyMenu_table5.
        ViewGroup table = a.findViewById(a.getResources().getIdentifier("studyMenu_table" + page, "id", a.getPackageName()));
        // For example, day 6 gives row (6-1)/4 = 1 and column (6-1)%4 = 1, which is the second
        // tile of the second row.
        return (ViewGroup) ((ViewGroup) table.getChildAt((day - 1) / 4)).getChildAt((day - 1) % 4);
    }

    /** A finger tap on a tile: down then up on the same spot. */
    private static void tap(View v) {
        // Sends the down event at time 0 and the up event at 10 ms, both at (5,5) inside the tile.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static boolean picked(ViewGroup tile) {
        // A tile counts as picked while its chapter_img2 overlay is visible.
        return tile.findViewById(R.id.chapter_img2).getVisibility() == View.VISIBLE;
    }

    /**
     * Searches depth-first from v for the first TextView whose text equals text, and returns null
     * if there is none.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent next(StartStudyMenuActivity a) {
        // Finds the next button by its label string. Returns null when the click started nothing.
        byText(a.getWindow().getDecorView(), a.getString(R.string.dayselect_next)).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void twoPickedDaysAreMarkedStartedAndEachQuizStartsWithThem() {
        StartStudyMenuActivity a = daySelect(true);
        tap(tile(a, 1, 1));
        tap(tile(a, 1, 2));
        Intent choice = next(a);
        assertEquals(StudySelectActivity.class.getName(), choice.getComponent().getClassName());
        // STAGE and CHAPTER are parallel comma lists, and entry k of each names one picked day.
        // Here "1,1" and "1,2" mean page 1, tiles 1 and 2.
        assertEquals("1,1", choice.getStringExtra("STAGE"));
        assertEquals("1,2", choice.getStringExtra("CHAPTER"));
        db.openContentDB();
        // Pressing next gives each picked day status 1, while an unpicked day stays at 0.
        assertEquals(1, db.queryStatusByStageAndChapter(1, 1));
        assertEquals(1, db.queryStatusByStageAndChapter(1, 2));
        assertEquals(0, db.queryStatusByStageAndChapter(1, 3));
        db.closeContentsDB();

        // level1 to level4 map in order to the OX, word, pair and blank quizzes.
        Class<?>[] quiz = {OxQuizAct.class, WordQuizAct.class, PairQuizAct.class, BlankQuizAct.class};
        int[] level = {R.id.level1, R.id.level2, R.id.level3, R.id.level4};
        for (int i = 0; i < 4; i++) {
            // Each level is tried on a fresh screen built from the same intent.
            StudySelectActivity s = Robolectric.buildActivity(StudySelectActivity.class, choice).setup().get();
            String titles = ((TextView) s.findViewById(R.id.txtSelTitle)).getText().toString();
            assertTrue(titles, titles.startsWith("DAY 01 ") && titles.contains(",02 "));
            assertEquals("선택된 Day - 2개", ((TextView) s.findViewById(R.id.seltxt1)).getText().toString());
            s.findViewById(level[i]).performClick();
            Intent started = shadowOf(s).getNextStartedActivity();
            assertEquals(quiz[i].getName(), started.getComponent().getClassName());
            assertEquals("1,1", started.getStringExtra("STAGE"));
            assertEquals("1,2", started.getStringExtra("CHAPTER"));
            // Every level's started intent carries gamemode 1.
            assertEquals(1, started.getIntExtra("gamemode", 0));
        }
    }

    @Test
    public void aSixthDayIsRefusedUntilOneIsDropped() {
        StartStudyMenuActivity a = daySelect(true);
        // The sixth tap is refused with a toast, leaving days 1 to 5 picked.
        for (int d = 1; d <= 6; d++) tap(tile(a, 1, d));
        assertEquals("5개까지만 선택가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(picked(tile(a, 1, 5)));
        assertTrue(!picked(tile(a, 1, 6)));

        // Dropping day 1 frees a slot, so day 6 can then be picked.
        tap(tile(a, 1, 1));
        tap(tile(a, 1, 6));
        assertTrue(!picked(tile(a, 1, 1)) && picked(tile(a, 1, 6)));
        // The remaining picks are listed in day order.
        assertEquals("2,3,4,5,6", next(a).getStringExtra("CHAPTER"));
    }

    @Test
    public void nextWithoutADayOnlyAsksForOne() {
        StartStudyMenuActivity a = daySelect(true);
        // With nothing picked, next starts no activity and only shows the toast.
        assertNull(next(a));
        assertEquals("DAY를 선택해주세요", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestPicksTheFirstDayButIsSentToLoginForAnother() {
        StartStudyMenuActivity a = daySelect(false);
        tap(tile(a, 1, 1));
        assertTrue(picked(tile(a, 1, 1)));
        // For a guest, every tile after the first shows the cartoon_gray cover.
        assertEquals(View.VISIBLE, tile(a, 1, 2).findViewById(R.id.cartoon_gray).getVisibility());

        tap(tile(a, 1, 2));
        assertTrue(!picked(tile(a, 1, 2)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the positive button's action has started the login screen before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(IntroActivity.TYPE_LOGIN, login.getStringExtra(IntroActivity.ACTIVITY_TYPE));
        db.openContentDB();
        // The refused day is not marked as started.
        assertEquals(0, db.queryStatusByStageAndChapter(1, 2));
        db.closeContentsDB();
    }

    @Test
    public void pageButtonsFlipToTheNextTwelveDaysAndPicksAreListedStageByStage() {
        StartStudyMenuActivity a = daySelect(true);
        // pageing_3 shows flipper child 2 (counted from 0), and that button takes the focus
        // background.
        a.findViewById(R.id.pageing_3).performClick();
        assertEquals(2, ((ViewFlipper) a.findViewById(R.id.flip_table)).getDisplayedChild());
        assertEquals(R.drawable.menu_navi_focus, shadowOf(a.findViewById(R.id.pageing_3).getBackground()).getCreatedFromResId());
        // Day 12 of page 3 is picked before day 3 of page 1.
        tap(tile(a, 3, 12));
        tap(tile(a, 1, 3));
        Intent choice = next(a);
        // STAGE holds the pages and CHAPTER the tiles, ordered by page: (1,3) comes before (3,12)
        // even though it was picked second.
        assertEquals("1,3", choice.getStringExtra("STAGE"));
        assertEquals("3,12", choice.getStringExtra("CHAPTER"));
        StudySelectActivity s = Robolectric.buildActivity(StudySelectActivity.class, choice).setup().get();
        String titles = ((TextView) s.findViewById(R.id.txtSelTitle)).getText().toString();
        // With 12 days per page, page 3 tile 12 is DAY (3-1)*12 + 12 = 36, and page 1 tile 3 is
        // DAY 03.
        assertTrue(titles, titles.startsWith("DAY 03 ") && titles.contains(",36 "));
    }

    @Test
    public void examDayLinkOpensTheSchedulePage() {
        // The quiz choice screen also works from a plain intent naming a single day.
        Intent choice = new Intent().putExtra("STAGE", "1").putExtra("CHAPTER", "1").putExtra("gamemode", 1);
        StudySelectActivity s = Robolectric.buildActivity(StudySelectActivity.class, choice).setup().get();
        s.findViewById(R.id.TXT_EXAM_DAY).performClick();
        Intent exam = shadowOf(s).getNextStartedActivity();
        assertEquals(ExamDayActivity.class.getName(), exam.getComponent().getClassName());
        ExamDayActivity e = Robolectric.buildActivity(ExamDayActivity.class, exam).setup().get();
        assertEquals("시험 일정", ((TextView) e.findViewById(R.id.study_chpater_title)).getText().toString());
        // The schedule page is the last URL loaded into the WebView.
        assertEquals("https://m.vendor.example/app/toeic_schedule.html",
                shadowOf((WebView) e.findViewById(R.id.webkitWebView1)).getLastLoadedUrl());
    }

    @Test
    public void picksStayShownAfterLeavingAndComingBack() {
        db.pref_Save_CrtNum("SUCCESS");
        ActivityController<StartStudyMenuActivity> c = Robolectric.buildActivity(StartStudyMenuActivity.class, new Intent()).setup();
        StartStudyMenuActivity a = c.get();
        tap(tile(a, 1, 1));
        tap(tile(a, 1, 2));
        // A full background round trip on the same instance; the picks must still be shown and
        // sent afterwards.
        c.pause().stop().restart().start().resume();
        assertTrue(picked(tile(a, 1, 1)) && picked(tile(a, 1, 2)));
        assertEquals("1,2", next(a).getStringExtra("CHAPTER"));
    }

    @Test
    public void aQuizChoiceStartsTheQuizOnce() {
        Intent choice = new Intent().putExtra("STAGE", "1").putExtra("CHAPTER", "1").putExtra("gamemode", 1);
        StudySelectActivity s = Robolectric.buildActivity(StudySelectActivity.class, choice).setup().get();
        s.findViewById(R.id.level1).performClick();
        assertEquals(OxQuizAct.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(s).getNextStartedActivity());

        StartStudyMenuActivity a = daySelect(true);
        // Calling setNextMove directly with "1", "1" and 3 starts OxQuizAct exactly once.
        a.setNextMove(a, "1", "1", 3);
        assertEquals(OxQuizAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
