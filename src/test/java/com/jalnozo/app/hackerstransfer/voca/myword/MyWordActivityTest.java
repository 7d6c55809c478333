/*
 * Exercises MyWordActivity, the word book screen, against the installed DB: the newest-first list,
 * removing a word in edit mode, delete all, and the fifteen-word minimum for starting a quiz.
 * setUp installs the DB before each test, addWords fills the book, and list() pushes the ListView
 * through measure and layout so its child rows exist to inspect. Menu items are clicked by ids 0
 * and 1, and the main looper is idled after each so posted UI updates land before the assertions.
 */
package com.jalnozo.app.hackerstransfer.voca.myword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizWordAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MyWordActivityTest {

	/**
	 * The Robolectric application cast to DatabaseManager; its content DB is opened and closed
	 * around each direct read or write.
	 */
	private DatabaseManager app;

	/** Adds words 1..count of stage 1 DAY 01 one at a time, as the chapter result screen does. */
	public static void addWords(DatabaseManager app, int count) {
		app.openContentDB();
		for (int no = 1; no <= count; no++) app.setAddMyWord(1, 1, no);
		app.closeContentsDB();
	}

	@Before
	public void setUp() throws Exception {
		QuizDays.installDb(3);
		app = (DatabaseManager) RuntimeEnvironment.getApplication();
	}

	private MyWordActivity start() {
		// A new activity on each call, so the second call in the quiz test sees the words added
		// after the first.
		return Robolectric.buildActivity(MyWordActivity.class).setup().get();
	}

	private ListView list(MyWordActivity a) {
		// A ListView creates no child rows until it is measured and laid out; 480 by 4000 px gives
		// it room to create the rows read here, so getChildAt(0) is the top row.
		ListView lv = a.findViewById(R.id.word_list);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv;
	}

	@Test
	public void listsNewestFirstAndEditModeRemovesOneWord() {
		addWords(app, 16);
		MyWordActivity a = start();
		// The title carries the count of the 16 words added.
		assertEquals("내 단어장 (16개)", a.getSupportActionBar().getTitle().toString());
		ListView lv = list(a);
		assertEquals(16, lv.getAdapter().getCount());
		View first = lv.getChildAt(0);
		// Newest first: the 16th word added is the top row.
		assertEquals("impressive", ((TextView) first.findViewById(R.id.text01)).getText().toString());
		// Outside edit mode the removal star is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.star_img).getVisibility());

		shadowOf(a).clickMenuItem(1);	// 편집
		shadowOf(Looper.getMainLooper()).idle();
		// Measured and laid out again, since entering edit mode rebuilds the rows.
		lv = list(a);
		View row = lv.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.star_img).getVisibility());
		row.findViewById(R.id.star_img).performClick();
		// Clicking the star removes the row from the adapter at once, 16 down to 15.
		assertEquals(15, lv.getAdapter().getCount());

		shadowOf(a).clickMenuItem(1);	// 완료
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving edit mode refreshes the title; the checks below show the DB was updated too.
		assertEquals("내 단어장 (15개)", a.getSupportActionBar().getTitle().toString());
		app.openContentDB();
		assertEquals(15, app.getMyWordCount());
		// The removed word was the top one, so it must be gone from the stored list.
		assertTrue(app.queryAllMyWordList().stream().noneMatch(w -> w.getWordEng().equals("impressive")));
		app.closeContentsDB();
	}

	@Test
	public void deleteAllEmptiesTheWordBook() {
		addWords(app, 16);
		MyWordActivity a = start();
		shadowOf(a).clickMenuItem(0);	// 전체삭제
		// The confirmation dialog; only its positive button runs the deletion.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list(a).getAdapter().getCount());
		assertEquals("내 단어장 (0개)", a.getSupportActionBar().getTitle().toString());
		// With no words left, the empty-book image is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).getVisibility());
		app.openContentDB();
		assertEquals(0, app.getMyWordCount());
		app.closeContentsDB();
	}

	@Test
	public void quizNeedsFifteenWordsThenStartsTheChosenQuizOnTheWordBook() {
		// 14 words is one short of the minimum, so the study button only shows a toast.
		addWords(app, 14);
		MyWordActivity a = start();
		a.findViewById(R.id.study_word).performClick();
		assertEquals("단어가 15개이상 있어야 게임이 가능합니다.", ShadowToast.getTextOfLatestToast());

		// Adds words 1 to 16 again, then starts a new activity so it reads the new count.
		addWords(app, 16);
		a = start();
		a.findViewById(R.id.study_word).performClick();
		Dialog games = ShadowDialog.getLatestDialog();
		assertTrue(games.isShowing());
		games.findViewById(R.id.btnOX).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OxQuizWordAct.class.getName(), next.getComponent().getClassName());
		// The OX quiz is started with wordBookMode set, so it runs on the word book rather than a
		// day.
		assertTrue(next.getBooleanExtra("wordBookMode", false));
	}
}
