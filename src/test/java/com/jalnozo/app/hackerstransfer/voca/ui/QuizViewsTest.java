/*
 * Checks the voca quiz UI under Robolectric: the blank-letter text views, the timer bar, the
 * length filter, the result-list adapters' star checks, and the preview screen's start button.
 * Each test builds its own views or activity from the shared application context, so no test
 * depends on another. The last test installs a database through QuizDays before it launches any
 * activity.
 */
package com.jalnozo.app.hackerstransfer.voca.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StudyPreviewActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;
import com.jalnozo.app.hackerstransfer.voca.ui.blankmachingtext.BlankMatchingTextView;
import com.jalnozo.app.hackerstransfer.voca.ui.blankmachingtext.OXTextView;
import com.jalnozo.app.hackerstransfer.voca.ui.filter.LengthFilter;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The quiz views, the result list's checks and the bottom-button moves of voca/ui. */
@RunWith(RobolectricTestRunner.class)
public class QuizViewsTest {

    /**
     * The Robolectric application, used as the context for every view and adapter these tests
     * build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void blanksSkipNonLettersAndAnAnswerKeepsTheTextLength() {
        BlankMatchingTextView blank = new BlankMatchingTextView(context);
        OXTextView ox = new OXTextView(context);
        // The letter sits at either end with a dot beside it, so each text must show exactly one
        // blank: ".a" becomes "._" and "a." becomes "_.", with the dot left as it is.
        for (String text : new String[] {".a", "a."}) {
            blank.setText(text);
            ox.setText(text);
            assertEquals(text.replace('a', '_'), blank.getText().toString());
            assertEquals(1, blank.getBlankCount());
            assertEquals(1, ox.getBlankCount());
            assertEquals('a', ox.getCorrectCharacter(0));
        }
        // a right answer on text with a double space shows the text as long as the original
        String text = "ab  cd";
        blank.setText(text);
        ox.setText(text);
        // Answering blank 0 with its own correct character must be accepted by both views before
        // the lengths are compared.
        assertTrue(blank.matchingTest(0, blank.getCorrectCharacter(0)));
        assertTrue(ox.matchingTest(0, ox.getCorrectCharacter(0)));
        // For "ab  cd", the shown text must stay 6 characters after the answer, double space
        // included.
        assertEquals(text.length(), blank.getText().length());
        assertEquals(text.length(), ox.getText().length());
    }

    @Test
    public void timerRunsAgainAfterItCompleted() throws Exception {
        TimerProgressBar bar = new TimerProgressBar(context);
        bar.setMax(5);
        bar.fire();
        // Waits up to 200 × 10 ms = 2 s for the first run to reach 0, then 100 ms more so the bar
        // has finished before it is fired again.
        for (int i = 0; i < 200 && bar.getProgress() > 0; i++) Thread.sleep(10);
        Thread.sleep(100);
        bar.fire();
        // Waits up to 2 s for progress to leave the max of 5; the assert below fails if the second
        // fire did not start a new countdown.
        for (int i = 0; i < 200 && bar.getProgress() == 5; i++) Thread.sleep(10);
        assertTrue(bar.getProgress() < 5);
    }

    @Test
    public void lengthFilterTakesAReplacementThatFitsAndCutsFromTheSourceStart() {
        LengthFilter filter = new LengthFilter(5);
        SpannableStringBuilder full = new SpannableStringBuilder("abcde");
        // Replacing "bc" (dest 1..3) in the 5-character "abcde" with "xy" keeps the length at 5,
        // so the whole "xy" must come back.
        assertEquals("xy", filter.filter("xy", 0, 2, full, 1, 3).toString());
        // "abc" leaves room for 2 more characters, and the slice 3..5 of "hello" is "lo"; the
        // result must be counted from the source start 3, which gives "lo" and not "he".
        assertEquals("lo", filter.filter("hello", 3, 5, new SpannableStringBuilder("abc"), 3, 3).toString());
    }

    /** Row 0 right, row 1 wrong; the wrong row's view once showed the right row, is unchecked, then bound again. */
    @Test
    public void resultListKeepsTheUsersUncheckWhenARowIsBoundAgain() {
        ArrayList<TestSet_Exam> exam = new ArrayList<>();
        ArrayList<TestSet> words = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            exam.add(new TestSet_Exam());
            words.add(new TestSet());
            words.get(i).setWordEng("word");
        }
        // Both lists get the same correct-word value on row 0, so both adapters are tested on the
        // same right and wrong rows.
        exam.get(0).setCorrectWord(3);
        words.get(0).setCorrectWord(3);
        TestConfirmListArrayBlankAdapter blank = new TestConfirmListArrayBlankAdapter(context, R.layout.my_word_list, exam, false, false, "");
        TestConfirmListArrayAdapter other = new TestConfirmListArrayAdapter(context, R.layout.my_word_list, words, false, false, "");
        for (android.widget.BaseAdapter a : new android.widget.BaseAdapter[] {blank, other}) {
            // Row 0 is bound first and its view is passed back as the recycled view for row 1, so
            // row 1 reuses a view that has just shown the right row.
            View row = a.getView(1, a.getView(0, null, null), null);
            row.findViewById(R.id.star_img).performClick();
            // Binds row 0 and then row 1 into the same view again; the star must then be off, so
            // the earlier click on row 1 has to survive the rebind.
            row = a.getView(1, a.getView(0, row, null), null);
            View star = row.findViewById(R.id.star_img);
            assertEquals(R.drawable.list_check_off, shadowOf(star.getBackground()).getCreatedFromResId());
            star.performClick();
            assertEquals(R.drawable.list_check_on, shadowOf(star.getBackground()).getCreatedFromResId());
        }
        // Row 1 was unchecked and then checked again by the last click, so it is the only position
        // listed for either adapter.
        assertEquals("[1]", blank.getCheckedPositions().toString());
        assertEquals("[1]", other.getCheckedPositions().toString());
    }

    /** StudyPreviewActivity's start button: a style row of 12 opens the word quiz, the word book the pair quiz, once each. */
    @Test
    public void nextStepStartsItsQuizOnce() throws Exception {
        QuizDays.installDb(3);
        // A preview started for stage 1, chapter 1 with studyNextSteps 2; its start button must
        // open WordQuizAct.
        Intent steps = new Intent(context, StudyPreviewActivity.class).putExtra("stage", 1).putExtra("chapter", 1).putExtra("studyNextSteps", 2);
        StudyPreviewActivity preview = Robolectric.buildActivity(StudyPreviewActivity.class, steps).setup().get();
        preview.findViewById(R.id.mode_study_auto_on).performClick();
        assertEquals(WordQuizAct.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that the one click started exactly one activity.
        assertNull(shadowOf(preview).getNextStartedActivity());

        ArrayList<int[]> days = new ArrayList<>();
        days.add(new int[] {1, 1});
        // The word-book mode, with a single day pair {1, 1} passed under "sendNyWordList"; here
        // the start button must open PairQuizWordAct.
        Intent book = new Intent(context, StudyPreviewActivity.class).putExtra("wordBookMode", true).putExtra("sendNyWordList", days);
        preview = Robolectric.buildActivity(StudyPreviewActivity.class, book).setup().get();
        preview.findViewById(R.id.mode_study_auto_on).performClick();
        assertEquals(PairQuizWordAct.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
