/*
 * Checks the word book's cap: words are added as comma-separated idx lists through
 * setToeicVocaIsWord, and the count and list read back after each batch show which words were
 * dropped.
 */
package com.jalnozo.app.hackerstransfer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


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
		app.openContentDB();
		app.setToeicVocaIsWord(range(1, 140));	// 140 words
		assertEquals(140, app.getMyWordCount());
		app.setToeicVocaIsWord(range(141, 160));	// 20 more
		// 140 + 20 = 160 words is 10 over the cap, so 150 remain and all 20 new ones are among
		// them.
		assertEquals(150, app.getMyWordCount());
		ArrayList<MyWord> list = app.queryAllMyWordList();
		assertEquals(150, list.size());
		Set<Integer> kept = new HashSet<>();
		for (MyWord w : list) kept.add(w.getIdx());
		for (int idx = 141; idx <= 160; idx++) assertTrue(kept.contains(idx));
		// the newest batch comes first
		assertTrue(list.get(0).getIdx() >= 141);
		// adding words that are all there already drops none
		app.setToeicVocaIsWord(range(151, 160));
		// Idx 151–160 are already saved, so the count stays 150 and idx 11, the oldest word still
		// kept, survives.
		assertEquals(150, app.getMyWordCount());
		assertTrue(app.queryAllMyWordList().stream().anyMatch(w -> w.getIdx() == 11));
		app.closeContentsDB();
	}

	/**
	 * Builds "from,…,to" with commas only between numbers, e.g. range(1, 3) gives "1,2,3".
	 */
	private static String range(int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i <= to; i++) sb.append(i == from ? "" : ",").append(i);
		return sb.toString();
	}
}
