/*
 * Robolectric tests for the word-book quizzes. Each test installs three days of content and puts
 * 16 words in the word book. It then starts a quiz activity with the word book's extras and
 * answers through its views, with every third answer wrong. Finally it checks the score, the
 * result screen and the wordbook column of tbl_word. Other tests open the pause dialog's retry,
 * tap a choice twice, leave during the delay between questions, or start behind a locked keyguard,
 * and they check the screen state or the lifecycle.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.Until;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.WordControl;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivityTest;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishBlankWordAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The four word-book quizzes on 16 words of the word book, started as the word book's quiz choice starts them. */
@RunWith(RobolectricTestRunner.class)
public class WordBookQuizTest {

	/**
	 * The four answer buttons in screen order. choose() and QuizDays.answerSlot() return indexes
	 * into this array.
	 */
	private static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};
	/**
	 * The application is cast to DatabaseManager so tests can read the word-book count and add
	 * saved words directly.
	 */
	private final DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The database is installed before the 16 words are added. saveResult() assumes the word
		// book holds exactly those 16.
		QuizDays.installDb(3);
		MyWordActivityTest.addWords(app, 16);
	}

	private static <T extends Activity> T start(Class<T> quiz) {
		// One saved day, {1, 1}, so the quiz draws only from the 16 word-book words added in
		// setUp().
		ArrayList<int[]> days = new ArrayList<>();
		days.add(new int[]{1, 1});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), quiz).putExtra("studyNextSteps", 0)
				.putExtra("wordBookMode", true).putExtra("sendNyWordList", days);
		// setup() runs create, start and resume, so the first question is already on screen when
		// this returns.
		return Robolectric.buildActivity(quiz, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the choice showing answer, or another one when wrong. */
	private static void choose(Activity a, String answer, boolean right) {
		int hit = -1;
		// The loop does not break, so if two buttons showed the same text the last one would be
		// used.
		for (int i = 0; i < 4; i++) if (text(a, CHOICES[i]).equals(answer)) hit = i;
		assertTrue(answer, hit >= 0);
		// A wrong tap goes to the next button, wrapping around: an answer at index 3 sends the tap
		// to (3 + 1) % 4 = 0.
		a.findViewById(CHOICES[right ? hit : (hit + 1) % 4]).performClick();
	}

	/**
	 * The result screen the quiz opened, with its score. "완료" keeps the checked words (the wrong ones,
	 * plus the rows the user checks) in the word book and takes the other quiz words out.
	 */
	private Activity saveResult(Activity quiz, Class<? extends Activity> screen, String score,
			int... userChecks) {
		// getNextStartedActivity() removes the intent it returns, so a later call sees only
		// activities started after this one.
		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(screen.getName(), result.getComponent().getClassName());
		assertEquals(score, result.getStringExtra("SCORE"));
		Activity finish = Robolectric.buildActivity(screen, result).setup().get();
		ViewGroup rows = finish.findViewById(R.id.listContent);
		for (int r : userChecks) rows.getChildAt(r).findViewById(R.id.star_img).performClick();
		// Menu item 0 is the save action. The database checks below run after it.
		shadowOf(finish).clickMenuItem(0);

		ArrayList<Parcelable> words = result.getParcelableArrayListExtra("gamewordList");
		// correct_num is a comma-separated list of the idx values of the words answered right.
		List<String> right = Arrays.asList(result.getStringExtra("correct_num").split(","));
		int out = 0;
		for (int r = 0; r < words.size(); r++) {
			String idx = String.valueOf(((WordControl) words.get(r)).getIdx());
			// A wrong word stays in the word book (1) and a right word leaves it (0). A row the
			// user checks flips this: row 0 answered right but checked expects 1.
			int checked = right.contains(idx) ? 0 : 1;
			for (int c : userChecks) if (c == r) checked = 1 - checked;
			assertEquals("row " + r, checked, QuizDays.queryInt("select wordbook from tbl_word where IDX = ?", idx));
			// out counts the quiz words that left the word book. With a 6/10 score and no checks,
			// out is 6 and 10 words remain.
			out += 1 - checked;
		}
		assertEquals(16 - out, app.getMyWordCount());
		return finish;
	}

	@Test
	public void oxQuizRunsOnTheWordBookAndItsResultKeepsTheCheckedWords() {
		Map<String, String> meaning = QuizDays.words("word_eng", "word_kor");
		OxQuizWordAct quiz = start(OxQuizWordAct.class);
		for (int i = 0; i < 10; i++) {
			String word = text(quiz, R.id.question);
			assertTrue(word, meaning.containsKey(word));
			boolean shownIsOwn = meaning.get(word).equals(text(quiz, R.id.hint));
			// O is pressed exactly when the shown meaning is the word's own and i is not a
			// multiple of 3. Questions 0, 3, 6 and 9 are therefore answered wrong, which gives
			// 6/10.
			quiz.findViewById(shownIsOwn == (i % 3 != 0) ? R.id.BTN_OXQUIZ_O : R.id.BTN_OXQUIZ_X).performClick();
			// The wait gives the quiz time to show the next question before it is read.
			QuizDays.idle(600);
		}
		// the user also keeps the first row, whatever its mark
		saveResult(quiz, FinishOtherQuizWordAct.class, "6/10", 0);
	}

	@Test
	public void wordQuizRunsOnTheWordBookAndItsResultKeepsTheWrongWords() {
		Map<String, String> word = QuizDays.words("word_kor", "word_eng");
		WordQuizWordAct quiz = start(WordQuizWordAct.class);
		for (int i = 0; i < 10; i++) {
			// Questions 0, 3, 6 and 9 are answered wrong, the same pattern as the OX quiz.
			choose(quiz, word.get(text(quiz, R.id.question)), i % 3 != 0);
			QuizDays.idle(1100);
		}
		saveResult(quiz, FinishOtherQuizWordAct.class, "6/10");
		// The save in saveResult() also opens an alert dialog confirming the words were stored.
		assertEquals("단어장에 저장되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void blankQuizRunsOnTheWordBookAndItsResultKeepsTheWrongWords() throws Exception {
		BlankQuizWordAct quiz = start(BlankQuizWordAct.class);
		for (int i = 0; i < 10; i++) {
			String sentence = text(quiz, R.id.question);
			// The word inside the parentheses of the sentence must be the text on the slot that
			// answerSlot() finds for the right answer.
			assertEquals(sentence.substring(sentence.indexOf('(') + 1, sentence.indexOf(')')),
					text(quiz, CHOICES[QuizDays.answerSlot(quiz, CHOICES, true)]));
			quiz.findViewById(CHOICES[QuizDays.answerSlot(quiz, CHOICES, i % 3 != 0)])
					.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			QuizDays.idle(1600);
		}
		saveResult(quiz, FinishBlankWordAct.class, "6/10");
	}

	@Test
	public void pairQuizMenuOpensAndMatchesAllSixteenWordsInFourRounds() {
		PairQuizWordAct quiz = start(PairQuizWordAct.class);
		ViewGroup left = quiz.findViewById(R.id.questionBtn1), right = quiz.findViewById(R.id.questionBtn2);
		View menu = quiz.findViewById(R.id.linear01);
		quiz.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		quiz.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// 16 words are split into rounds of 5, 5, 5 and 1, hence four rounds and one pair in the
		// last.
		for (int round = 1; round <= 4; round++) {
			assertTrue(quiz.getSupportActionBar().getTitle().toString().endsWith("(" + round + "/4)"));
			for (int i = 0; i < (round < 4 ? 5 : 1); i++) {
				for (int j = 0; j < 5; j++) {
					// Only right-hand buttons still visible are matched, and a pair is identified
					// by equal tags.
					if (right.getChildAt(j).getVisibility() == View.VISIBLE
							&& right.getChildAt(j).getTag().equals(left.getChildAt(i).getTag())) {
						left.getChildAt(i).performClick();
						right.getChildAt(j).performClick();
						QuizDays.idle(400);
						break;
					}
				}
			}
			QuizDays.idle(600);
		}
		// all right: only the row the user checks stays in the word book
		saveResult(quiz, FinishOtherQuizWordAct.class, "16/16", 3);
	}

	/** The word book's quiz intent for the given days, as start() sends it (GameStyle for the chapter word quiz). */
	private static Intent wordBookIntent(Class<?> quiz, int[]... days) {
		// The same extras as start(), plus GameStyle and any number of saved days.
		return new Intent(RuntimeEnvironment.getApplication(), quiz).putExtra("studyNextSteps", 0).putExtra("GameStyle", 8)
				.putExtra("wordBookMode", true).putExtra("sendNyWordList", new ArrayList<>(Arrays.asList(days)));
	}

	/** Retry in the pause dialog: the quiz starts itself once, and no other screen; returns that intent. */
	private static Intent retry(Activity quiz) {
		// The stop button opens the pause dialog, and game2 inside it is the retry button.
		quiz.findViewById(R.id.btnstop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.game2).performClick();
		Intent again = shadowOf(quiz).getNextStartedActivity();
		assertEquals(quiz.getClass().getName(), again.getComponent().getClassName());
		// The queue must now be empty: retry started exactly one activity, the same quiz class.
		assertNull(shadowOf(quiz).getNextStartedActivity());
		return again;
	}

	@Test
	public void chapterPairAndWordQuizzesInWordBookModeTakeEachSavedDayOnceAndRetryAsTheSameQuiz() {
		app.openContentDB();
		// Three words of day 2 are saved to the word book next to the 16 from setUp().
		for (int no = 1; no <= 3; no++) app.setAddMyWord(1, 2, no);
		app.closeContentsDB();
		for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(PairQuizAct.class, WordQuizAct.class)) {
			Intent intent = wordBookIntent(c, new int[]{1, 1}, new int[]{1, 2});
			// The second run starts from the retry intent, so it checks that retry keeps both
			// saved days.
			for (int run = 0; run < 2; run++) {
				Activity quiz = Robolectric.buildActivity(c, intent).setup().get();
				// the 16 saved words of DAY 01 and the 3 of DAY 02
				assertEquals(c.getSimpleName(), "0 /19", text(quiz, R.id.txtscore));
				intent = retry(quiz);
			}
		}
	}

	@Test
	public void pairQuizRetryRunsTheSameWordBookQuiz() {
		// 16 words: the sixteenth has a fourth round in word-book mode only
		PairQuizWordAct again = Robolectric.buildActivity(PairQuizWordAct.class, retry(start(PairQuizWordAct.class))).setup().get();
		assertTrue(again.getSupportActionBar().getTitle().toString().endsWith("(1/4)"));
	}

	@Test
	public void wordQuizRetryShowsTheGuideAndItsTimerRunsAfterTheUserComesBack() throws Exception {
		// The study speed is set before the quiz starts so the timer uses it.
		QuizDays.exec("update tbl_setting set studyspeed = ?", 2);
		ActivityController<WordQuizWordAct> again = Robolectric.buildActivity(WordQuizWordAct.class, retry(start(WordQuizWordAct.class))).setup();
		QuizDays.idle(2000); // the guide slides away
		// Leaving and returning after the guide is gone must not stop the timer.
		again.pause().resume();
		((TimerProgressBar) again.get().findViewById(R.id.progressBar)).setProgress(1);
		Until.until(() -> text(again.get(), R.id.timer).equals("00:00"));
	}

	/** A user's tap: down and up, which a disabled view ignores. */
	private static void tap(View v) {
		// Down then up, unlike performClick(), goes through touch dispatch, so a disabled button
		// does not respond.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		QuizDays.idle(10);
	}

	@Test
	public void wordQuizRightChoiceTappedTwiceCountsOnceAndSkipsNoQuestion() {
		Map<String, String> word = QuizDays.words("word_kor", "word_eng");
		WordQuizWordAct quiz = start(WordQuizWordAct.class);
		String answer = word.get(text(quiz, R.id.question));
		for (int i = 0; i < 4; i++) {
			if (text(quiz, CHOICES[i]).equals(answer)) {
				tap(quiz.findViewById(CHOICES[i]));
				// The second tap comes while the first answer is still being handled. It must
				// neither add a point nor skip a question.
				tap(quiz.findViewById(CHOICES[i]));
			}
		}
		QuizDays.idle(1100);
		// After the delay the quiz is on question 2 with a score of 1, so only one answer was
		// counted.
		assertTrue(quiz.getSupportActionBar().getTitle().toString().endsWith("(2/10)"));
		assertEquals("1 /10", text(quiz, R.id.txtscore));
	}

	@Test
	public void wordQuizLeftDuringTheDelayShowsNoFurtherQuestion() {
		Map<String, String> word = QuizDays.words("word_kor", "word_eng");
		ActivityController<WordQuizWordAct> quiz = Robolectric.buildActivity(WordQuizWordAct.class, wordBookIntent(WordQuizWordAct.class, new int[]{1, 1})).setup();
		choose(quiz.get(), word.get(text(quiz.get(), R.id.question)), true);
		QuizDays.idle(10);
		// The activity is destroyed 10 ms after the answer, inside the delay before the next
		// question.
		quiz.pause().stop().destroy();
		QuizDays.idle(1100);
		// The title still shows question 1, so the delayed next question never ran after destroy.
		assertTrue(quiz.get().getSupportActionBar().getTitle().toString().endsWith("(1/10)"));
	}

	@Test
	public void pairQuizResumedLockedThenUnlockedTwiceKeepsRunning() {
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
		// Restricted input mode makes the keyguard report the screen as locked while the quiz
		// starts.
		keyguard.setinRestrictedInputMode(true);
		ActivityController<PairQuizWordAct> quiz = Robolectric.buildActivity(PairQuizWordAct.class, wordBookIntent(PairQuizWordAct.class, new int[]{1, 1})).setup();
		keyguard.setinRestrictedInputMode(false);
		// The test passes if two pause and resume cycles after unlocking throw nothing.
		quiz.pause().resume().pause().resume();
	}

	@Test
	public void aReceiverLeftFromALockedStartIsUnregisteredOnce() {
		ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
		for (Class<? extends Activity> c : Arrays.asList(OxQuizWordAct.class, BlankQuizWordAct.class)) {
			keyguard.setinRestrictedInputMode(true);
			// No word-book extras are sent here; only the locked start and the later teardown
			// matter.
			ActivityController<? extends Activity> quiz = Robolectric.buildActivity(c, new Intent(app, c).putExtra("studyNextSteps", 0)).setup();
			quiz.pause();
			keyguard.setinRestrictedInputMode(false);
			// Full teardown after an unlock; the test passes if unregistering the receiver throws
			// nothing.
			quiz.resume().pause().stop().destroy();
		}
	}
}
