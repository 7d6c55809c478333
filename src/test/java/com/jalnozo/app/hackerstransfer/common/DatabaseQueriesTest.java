/*
 * Robolectric tests of the content-database queries behind the quizzes, the result list and
 * listening, run on the bundled database that QuizDays.installDb sets up, plus a round trip of the
 * encrypted user id through preferences. The query test opens the content database before its
 * first query and closes it after its last, and its word-book part depends only on the words it
 * saves itself.
 */
package com.jalnozo.app.hackerstransfer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.ListeningWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The word queries of the quizzes (stage final, word-book days), the result list and listening, and the saved id. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseQueriesTest {

	@Test
	public void quizQueriesReadTheStageOrTheDayAsked() throws Exception {
		QuizDays.installDb(3);
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		app.openContentDB();
		// stage final: every word of stage 1, each sentence with its own word
		assertEquals(300, app.queryToeicVocaTestWord(true, false, "1", "13", 0).size());
		// Stage 1, chapters "1" to "13" gives 300 words, and the exam query pairs each sentence
		// with its own word, so every English sentence contains that word's exam form.
		ArrayList<TestSet_Exam> exams = app.queryToeicVocaExamWord(true, false, "1", "13", 0);
		assertEquals(300, exams.size());
		for (TestSet_Exam e : exams) assertTrue(e.getExamEng(), e.getExamEng().contains(e.getWordExamEng()));
		// word-book days: the saved words of DAY 02 alone
		app.setAddMyWord(1, 2, 1);
		app.setAddMyWord(1, 2, 3);
		app.setAddMyWord(1, 3, 1);
		assertEquals(2, app.queryToeicVocaTestWord(false, true, "1", "2", 10).size());
		ArrayList<TestSet_Exam> saved = app.queryToeicVocaExamWord(false, true, "1", "2", 10);
		assertEquals(2, saved.size());
		assertEquals("employee", saved.get(0).getWordEng());
		assertTrue(saved.get(1).getExamEng().contains(saved.get(1).getWordExamEng()));
		// the result list's word and a day's listening
		ArrayList<MyWord> one = app.queryWordList(1, 2, 3);
		assertEquals(1, one.size());
		assertEquals("transfer", one.get(0).getWordEng());
		ArrayList<ListeningWord> day = app.queryWordSoundList(1, 2, false);
		assertEquals(25, day.size());
		assertEquals("employee", day.get(0).getWordEng());
		assertEquals(60, app.queryListeningStageAndChapter().size());
		app.closeContentsDB();
	}

	@Test
	public void logoutRemovesTheSavedId() {
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		// The id is saved encrypted with the package key and the load decrypts it, so the plain id
		// comes back.
		app.pref_Save_userid_crypto(CryptoUtil.INSTANCE.encodeAES256(CryptoUtil.INSTANCE.getPackageKey(app), "minsu01"));
		assertEquals("minsu01", app.pref_Load_userid_crypto());
		app.remove_userid_crypto();
		assertEquals("", app.pref_Load_userid_crypto());
	}
}
