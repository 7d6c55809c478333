package com.jalnozo.app.hackerstransfer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WordBookRulesTest {

	/** The word book keeps at most 150 words: adding more drops the oldest ones. */
	@Test
	public void wordBookKeepsTheNewest150() throws Exception {
		QuizDays.installDb(3);
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		// the bundled data holds 75 words: 100 more of a later day make room to pass the cap
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseManager.DATABASE).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int no = 1; no <= 100; no++) {
			ContentValues cv = new ContentValues();
			cv.put("IDX", 1000 + no);
			cv.put("stage", 2);
			cv.put("chapter", 1);
			cv.put("no", no);
			cv.put("day", 13);
			cv.put("word_eng", "word" + no);
			cv.put("word_kor", "단어" + no);
			cv.put("word_exam_eng", "word" + no);
			cv.put("sound_eng", "e_0101_01");
			cv.put("sound_kor", "k_0101_01");
			sql.insertOrThrow("tbl_word", null, cv);
		}
		sql.close();

		app.openContentDB();
		app.setToeicVocaIsWord(range(1, 75) + "," + range(1001, 1065));	// 140 words
		assertEquals(140, app.getMyWordCount());
		app.setToeicVocaIsWord(range(1066, 1085));						// 20 more
		assertEquals(150, app.getMyWordCount());
		ArrayList<MyWord> list = app.queryAllMyWordList();
		assertEquals(150, list.size());
		Set<Integer> kept = new HashSet<>();
		for (MyWord w : list) kept.add(w.getIdx());
		for (int idx = 1066; idx <= 1085; idx++) assertTrue(kept.contains(idx));
		// the newest batch comes first
		assertTrue(list.get(0).getIdx() >= 1066);
		app.closeContentsDB();
	}

	private static String range(int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i <= to; i++) sb.append(i == from ? "" : ",").append(i);
		return sb.toString();
	}
}
