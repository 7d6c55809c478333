/*
 * Plays the OX, word, blank and pair quizzes under Robolectric, on the database QuizDays installs,
 * starting each with QuizDays.quizIntent. Answers go through the views a user touches. OX buttons
 * are clicked, choice buttons get a single ACTION_DOWN touch, and pair buttons are matched by
 * equal tags. idle lets the quiz's delayed steps run before the next question is read. finished()
 * checks the result screen's intent and that both chosen days have status 2 in tbl_stage. Other
 * tests cover timer expiry, word counts taken from the settings, the pair quiz's pages, the pause
 * dialog's retry, leaving during a delay, final mode and word book mode.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import static com.jalnozo.app.hackerstransfer.voca.QuizDays.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.Until;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivityTest;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishBlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizAct;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The four chapter quizzes on DAY 01 + DAY 02, started with the intent of the quiz choice screen. */
@RunWith(RobolectricTestRunner.class)
public class ChapterQuizTest {

    /**
     * The four answer buttons of the word and blank quizzes, in slot order 0 to 3.
     */
    private static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};

    private static <T extends Activity> T start(Class<T> quiz, int gameStyle) {
        return Robolectric.buildActivity(quiz, QuizDays.quizIntent(quiz, gameStyle)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Quizzes show their progress in the action bar title, for example "(2/10)", so the activity
     * must be an AppCompatActivity.
     */
    private static String title(Activity a) {
        return ((AppCompatActivity) a).getSupportActionBar().getTitle().toString();
    }

    /** The result intent: the score sent, and both chosen days recorded as finished (status 2). */
    private static Intent finished(Activity quiz, Class<?> result, String score) {
        // getNextStartedActivity removes the intent it returns, so a second call to finished on
        // the same quiz would find nothing.
        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(result.getName(), next.getComponent().getClassName());
        assertEquals(score, next.getStringExtra("SCORE"));
        // Both chosen days (stage 1, chapters 1 and 2) must be at status 2, while chapter 3, which
        // was not quizzed, stays at 0.
        assertEquals(2, QuizDays.queryInt("select count(*) from tbl_stage where stage = 1 and chapter in (1, 2) and status = 2"));
        assertEquals(0, QuizDays.queryInt("select status from tbl_stage where stage = 1 and chapter = 3"));
        return next;
    }

    private static void touch(View v) {
        // A single ACTION_DOWN is enough for a choice button to take the answer.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Taps the choice whose text is answer (or, when wrong, another one); returns the right choice's index. */
    private static int choose(Activity a, String answer, boolean right) {
        int hit = -1;
        // If several choices show the answer, the last one wins; if none does, hit stays -1 and
        // the assert below fails.
        for (int i = 0; i < 4; i++) if (text(a, CHOICES[i]).equals(answer)) hit = i;
        assertTrue(answer, hit >= 0);
        // A wrong answer taps the next slot and wraps around, so hit 3 taps slot 0.
        touch(a.findViewById(CHOICES[right ? hit : (hit + 1) % 4]));
        return hit;
    }

    @Test
    public void oxQuizJudgesAnswersAndRecordsTheDays() throws Exception {
        QuizDays.installDb(3);
        // Maps each English word to its Korean meaning, so the test can tell whether the hint
        // shown is the word's own meaning.
        Map<String, String> meaning = QuizDays.words("word_eng", "word_kor");
        OxQuizAct quiz = start(OxQuizAct.class, 0);
        assertEquals("0 /10", text(quiz, R.id.txtscore));
        for (int i = 0; i < 10; i++) {
            String word = text(quiz, R.id.question);
            assertTrue(word, meaning.containsKey(word));
            // The hint is either the word's own meaning, where O is right, or another meaning,
            // where X is right.
            boolean shownIsOwn = meaning.get(word).equals(text(quiz, R.id.hint));
            boolean answerRight = i != 1;
            // O is clicked when shownIsOwn equals answerRight. For example, the word's own meaning
            // at i == 1, which is answered wrongly, leads to X.
            quiz.findViewById(shownIsOwn == answerRight ? R.id.BTN_OXQUIZ_O : R.id.BTN_OXQUIZ_X).performClick();
            // the right answer is shown either way
            assertEquals(View.VISIBLE, quiz.findViewById(shownIsOwn ? R.id.BTN_OXQUIZ_O_RESULT : R.id.BTN_OXQUIZ_X_RESULT).getVisibility());
            // Waits out the reveal so the next question is on screen.
            idle(600);
            // After the second question, the only wrong one, the score is 1: only the first
            // question counted.
            if (i == 1) assertEquals("1 /10", text(quiz, R.id.txtscore));
        }
        // One wrong answer (i == 1) out of ten gives 9/10.
        Intent result = finished(quiz, FinishOtherQuizAct.class, "9/10");
        assertEquals("game5", result.getStringExtra("gamemode"));
        // correct_num holds one idx per right answer, so it has nine entries.
        assertEquals(9, result.getStringExtra("correct_num").split(",").length);
    }

    @Test
    public void wordQuizJudgesAnswersAndRecordsTheDays() throws Exception {
        QuizDays.installDb(3);
        // Maps meanings to English words, the form the word quiz expects as its answer.
        Map<String, String> word = QuizDays.words("word_kor", "word_eng");
        WordQuizAct quiz = start(WordQuizAct.class, 8);
        for (int i = 0; i < 10; i++) {
            String meaning = text(quiz, R.id.question);
            assertTrue(meaning, word.containsKey(meaning));
            int right = choose(quiz, word.get(meaning), i != 1);
            // The right choice's questionR mark shows even when the tapped choice was wrong.
            assertEquals(View.VISIBLE, quiz.findViewById(new int[]{R.id.questionR1, R.id.questionR2, R.id.questionR3, R.id.questionR4}[right]).getVisibility());
            // The word quiz is given 1100 ms before its next question, longer than the OX quiz
            // gets.
            idle(1100);
            if (i == 1) assertEquals("1 /10", text(quiz, R.id.txtscore));
        }
        assertEquals("game4", finished(quiz, FinishOtherQuizAct.class, "9/10").getStringExtra("gamemode"));
    }

    @Test
    public void blankQuizJudgesAnswersAndRecordsTheDays() throws Exception {
        QuizDays.installDb(3);
        Map<String, String> forms = QuizDays.words("word_exam_eng", "word_eng");
        BlankQuizAct quiz = start(BlankQuizAct.class, 10);
        for (int i = 0; i < 10; i++) {
            // the sentence shows the missing form in (hidden) brackets
            String sentence = text(quiz, R.id.question);
            // The expected form is the text between the first '(' and the first ')'.
            String form = sentence.substring(sentence.indexOf('(') + 1, sentence.indexOf(')'));
            assertTrue(form, forms.containsKey(form));
            // answerSlot with true must name the button that shows that form.
            assertEquals(form, text(quiz, CHOICES[QuizDays.answerSlot(quiz, CHOICES, true)]));
            touch(quiz.findViewById(CHOICES[QuizDays.answerSlot(quiz, CHOICES, i != 1)]));
            // The blank quiz gets the longest wait before its next question: 1600 ms.
            idle(1600);
            if (i == 1) assertEquals("1 /10", text(quiz, R.id.txtscore));
        }
        finished(quiz, FinishBlankQuizAct.class, "9/10");
    }

    @Test
    public void everyDayHoldsTwentyFiveWordsAndAQuizOnALateDayAloneRunsOnItsWords() throws Exception {
        QuizDays.installDb(3);
        // The bundled words cover 60 days. The inner query lists every day whose word count
        // differs from 25, and it must be empty.
        assertEquals(60, QuizDays.queryInt("select count(distinct day) from tbl_word"));
        assertEquals(0, QuizDays.queryInt("select count(*) from (select day from tbl_word group by day having count(*) <> 25)"));
        ((DatabaseManager) RuntimeEnvironment.getApplication()).pref_Save_game4Cnt(25);
        // With 12 days per stage, STAGE 5 CHAPTER 12 is day (5-1)*12 + 12 = 60.
        Intent day60 = QuizDays.quizIntent(BlankQuizAct.class, 10).putExtra("STAGE", "5").putExtra("CHAPTER", "12");
        BlankQuizAct quiz = Robolectric.buildActivity(BlankQuizAct.class, day60).setup().get();
        assertEquals("0 /25", text(quiz, R.id.txtscore));
        String form = text(quiz, CHOICES[QuizDays.answerSlot(quiz, CHOICES, true)]);
        // The right form on screen must belong to a word of day 60.
        assertEquals(1, QuizDays.queryInt("select count(*) from tbl_word where day = 60 and word_exam_eng = ?", form));
    }

    @Test
    public void pairQuizMatchesPairsAndItsMenuOpens() throws Exception {
        QuizDays.installDb(3);
        Map<String, String> meaning = QuizDays.words("word_eng", "word_kor");
        PairQuizAct quiz = start(PairQuizAct.class, 0);
        ViewGroup left = quiz.findViewById(R.id.questionBtn1), right = quiz.findViewById(R.id.questionBtn2);
        // 15 pairs are spread over three pages of five.
        assertEquals("0 /15", text(quiz, R.id.txtscore));

        View menu = quiz.findViewById(R.id.linear01);
        // btn_menu toggles linear01. Hiding it waits on a delay, hence idle(600) before GONE is
        // checked.
        quiz.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        quiz.findViewById(R.id.btn_menu).performClick();
        idle(600);
        assertEquals(View.GONE, menu.getVisibility());

        // a wrong pair is refused: nothing counted, both stay
        View l0 = left.getChildAt(0), wrong = right.getChildAt(0).getTag().equals(l0.getTag()) ? right.getChildAt(1) : right.getChildAt(0);
        l0.performClick();
        wrong.performClick();
        idle(10);
        assertEquals("0 /15", text(quiz, R.id.txtscore));
        assertEquals(View.VISIBLE, l0.getVisibility());

        for (int page = 1; page <= 3; page++) {
            // The title ends with the current page out of three.
            assertTrue(title(quiz), title(quiz).endsWith("(" + page + "/3)"));
            for (int i = 0; i < 5; i++) {
                Button l = (Button) left.getChildAt(i);
                assertTrue(l.getText().toString(), meaning.containsKey(l.getText().toString()));
                for (int j = 0; j < 5; j++) {
                    // Equal tags make a pair, and the matched left button is INVISIBLE 400 ms
                    // later.
                    if (right.getChildAt(j).getTag().equals(l.getTag())) {
                        l.performClick();
                        right.getChildAt(j).performClick();
                        idle(400);
                        assertEquals(View.INVISIBLE, l.getVisibility());
                        break;
                    }
                }
            }
            // Lets the next page load before the loop reads it.
            idle(600);
        }
        assertEquals("game1", finished(quiz, FinishOtherQuizAct.class, "15/15").getStringExtra("gamemode"));
    }

    /** Lets the running timer end now: the bar is set near its end and the main looper runs its listener. */
    private static void runOutOfTime(Activity quiz) throws Exception {
        idle(2000); // the guide picture slides away and the timer runs
        TimerProgressBar bar = quiz.findViewById(R.id.progressBar);
        // Setting progress to 1 puts the bar near its end. Until.until then waits until the timer
        // text reads 00:00.
        bar.setProgress(1);
        Until.until(() -> text(quiz, R.id.timer).equals("00:00"));
    }

    @Test
    public void timerEndCountsAsWrong() throws Exception {
        QuizDays.installDb(2);
        OxQuizAct ox = start(OxQuizAct.class, 0);
        runOutOfTime(ox);
        idle(600);
        // A timed-out question moves on to question 2 with nothing scored.
        assertTrue(title(ox), title(ox).endsWith("(2/10)"));
        assertEquals("0 /10", text(ox, R.id.txtscore));

        WordQuizAct word = start(WordQuizAct.class, 8);
        runOutOfTime(word);
        idle(1100);
        assertTrue(title(word), title(word).endsWith("(2/10)"));
        assertEquals("0 /10", text(word, R.id.txtscore));

        BlankQuizAct blank = start(BlankQuizAct.class, 10);
        runOutOfTime(blank);
        idle(1600);
        assertTrue(title(blank), title(blank).endsWith("(2/10)"));
        assertEquals("0 /10", text(blank, R.id.txtscore));

        PairQuizAct pair = start(PairQuizAct.class, 0);
        runOutOfTime(pair);
        idle(600);
        // For the pair quiz a timeout moves on a whole page, to page 2 of 3.
        assertTrue(title(pair), title(pair).endsWith("(2/3)"));
        assertEquals("0 /15", text(pair, R.id.txtscore));
    }

    @Test
    public void wordCountsComeFromTheSettings() throws Exception {
        QuizDays.installDb(3);
        DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
        // game1 sets the pair quiz count, game2 the OX quiz, game3 the word quiz and game4 the
        // blank quiz, as the asserts below show.
        app.pref_Save_game1Cnt(20);
        app.pref_Save_game2Cnt(15);
        app.pref_Save_game3Cnt(20);
        app.pref_Save_game4Cnt(25);
        assertEquals("0 /20", text(start(PairQuizAct.class, 0), R.id.txtscore));
        assertEquals("0 /15", text(start(OxQuizAct.class, 0), R.id.txtscore));
        assertEquals("0 /20", text(start(WordQuizAct.class, 8), R.id.txtscore));
        assertEquals("0 /25", text(start(BlankQuizAct.class, 10), R.id.txtscore));
    }

    /** Matches every pair on the pair quiz's page. */
    private static void matchPage(Activity quiz) {
        ViewGroup left = quiz.findViewById(R.id.questionBtn1), right = quiz.findViewById(R.id.questionBtn2);
        for (int i = 0; i < 5; i++) {
            // The inner loop stops once left button i has been matched and hidden.
            for (int j = 0; j < 5 && left.getChildAt(i).getVisibility() == View.VISIBLE; j++) {
                if (right.getChildAt(j).getTag().equals(left.getChildAt(i).getTag())) {
                    left.getChildAt(i).performClick();
                    right.getChildAt(j).performClick();
                    idle(400);
                }
            }
        }
        idle(600);
    }

    @Test
    public void pairQuizSkipOnAnEarlyPageKeepsTheListOfMatchedWords() throws Exception {
        QuizDays.installDb(3);
        PairQuizAct quiz = start(PairQuizAct.class, 0);
        // The first page is skipped before any match, yet the three pages matched afterwards still
        // score 15/15.
        quiz.findViewById(R.id.btnpass).performClick();
        for (int page = 1; page <= 3; page++) matchPage(quiz);
        String[] right = finished(quiz, FinishOtherQuizAct.class, "15/15").getStringExtra("correct_num").split(",");
        assertEquals(15, right.length);
        // Each right idx must name a word of stage 1, chapter 1 or 2.
        for (String idx : right)
            assertEquals(idx, 1, QuizDays.queryInt("select count(*) from tbl_word where IDX = ? and stage = 1 and chapter in (1, 2)", idx));
    }

    @Test
    public void pairQuizSelectionEndsWithItsTimedOutPage() throws Exception {
        QuizDays.installDb(2);
        PairQuizAct quiz = start(PairQuizAct.class, 0);
        ViewGroup left = quiz.findViewById(R.id.questionBtn1), right = quiz.findViewById(R.id.questionBtn2);
        // A left button is still selected when the timer runs out.
        left.getChildAt(0).performClick();
        runOutOfTime(quiz);
        idle(600);
        assertTrue(title(quiz), title(quiz).endsWith("(2/3)"));
        // the next page's pair is matched from the other column first
        for (int j = 0; j < 5; j++) {
            // On the new page the pair is matched from the right column first, with a short wait
            // before the left click.
            if (right.getChildAt(j).getTag().equals(left.getChildAt(0).getTag())) {
                right.getChildAt(j).performClick();
                idle(10);
                left.getChildAt(0).performClick();
            }
        }
        idle(400);
        // The match scores 1, so the selection from the timed-out page did not carry over.
        assertEquals("1 /15", text(quiz, R.id.txtscore));
    }

    @Test
    public void pairQuizFinalModeScoresOutOfTheThirtyWordsOfItsSixPages() throws Exception {
        QuizDays.installDb(3);
        // Final mode on stage 1, chapter 1 shows "(5/30)": six pages of five pairs give 6*5 = 30
        // words.
        Intent stage1 = QuizDays.quizIntent(PairQuizAct.class, 0).putExtra("finalMode", true).putExtra("STAGE", "1").putExtra("CHAPTER", "1");
        PairQuizAct quiz = Robolectric.buildActivity(PairQuizAct.class, stage1).setup().get();
        assertTrue(title(quiz), title(quiz).endsWith("(5/30)"));
        assertEquals("0 /30", text(quiz, R.id.txtscore));
    }

    /** The user leaves the quiz after the guide and comes back: its timer runs again. */
    @Test
    public void timerRunsAgainWhenTheUserComesBack() throws Exception {
        QuizDays.installDb(2);
        for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(PairQuizAct.class, WordQuizAct.class)) {
            // Both quizzes are started with gameStyle 8.
            ActivityController<? extends Activity> quiz = Robolectric.buildActivity(c, QuizDays.quizIntent(c, 8)).setup();
            idle(2000);
            // runOutOfTime waits for 00:00, which can only come if the timer is running again
            // after resume.
            quiz.pause().resume();
            runOutOfTime(quiz.get());
        }
    }

    /** The quizzes of this part: the OX and blank quiz on the two days, and on the word book's words. */
    private static Intent[] oxAndBlank() {
        Application app = RuntimeEnvironment.getApplication();
        // Puts 16 words into the word book for the two word-book quizzes.
        MyWordActivityTest.addWords((DatabaseManager) app, 16);
        // Two chapter quizzes with int extras stage and chapter, then two word-book quizzes with
        // studyNextSteps 0.
        return new Intent[]{QuizDays.quizIntent(OxQuizAct.class, 0).putExtra("stage", 1).putExtra("chapter", 2),
                QuizDays.quizIntent(BlankQuizAct.class, 10).putExtra("stage", 1).putExtra("chapter", 2),
                new Intent(app, OxQuizWordAct.class).putExtra("studyNextSteps", 0),
                new Intent(app, BlankQuizWordAct.class).putExtra("studyNextSteps", 0)};
    }

    private static ActivityController<? extends Activity> open(Intent in) throws Exception {
        // Opens the activity class named by the intent's component.
        return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
    }

    /** Answers the question on screen: O, or the right choice. */
    private static void answer(Activity quiz) throws Exception {
        // Only the OX screens have BTN_OXQUIZ_O; every other quiz is answered with its right
        // choice slot.
        if (quiz.findViewById(R.id.BTN_OXQUIZ_O) != null) quiz.findViewById(R.id.BTN_OXQUIZ_O).performClick();
        else touch(quiz.findViewById(CHOICES[QuizDays.answerSlot(quiz, CHOICES, true)]));
    }

    @Test
    public void oxTapDuringTheRevealAfterTheTimerRanOutIsIgnored() throws Exception {
        QuizDays.installDb(2);
        Intent[] quizzes = oxAndBlank();
        // Intents 0 and 2 are the two OX quizzes.
        for (Intent in : new Intent[]{quizzes[0], quizzes[2]}) {
            Activity ox = open(in).get();
            runOutOfTime(ox);
            idle(100);
            // A tap 100 ms into the reveal after a timeout must neither score nor skip another
            // question.
            ox.findViewById(R.id.BTN_OXQUIZ_O).performClick();
            idle(600);
            assertTrue(title(ox), title(ox).endsWith("(2/10)"));
            assertEquals("0 /10", text(ox, R.id.txtscore));
        }
    }

    @Test
    public void retryFromThePauseDialogStartsTheQuizOnceWithTheExtrasItRead() throws Exception {
        QuizDays.installDb(3);
        for (Intent in : oxAndBlank()) {
            Activity quiz = open(in).get();
            quiz.findViewById(R.id.btnstop).performClick();
            // game2 on the pause dialog is its retry button.
            ShadowDialog.getLatestDialog().findViewById(R.id.game2).performClick();
            Intent retry = shadowOf(quiz).getNextStartedActivity();
            assertEquals(in.getComponent(), retry.getComponent());
            assertNull(shadowOf(quiz).getNextStartedActivity()); // once, and no word list
            // Both sides default to -1, so an extra that is missing on both still matches.
            assertEquals(in.getIntExtra("stage", -1), retry.getIntExtra("stage", -1));
            assertEquals(in.getIntExtra("chapter", -1), retry.getIntExtra("chapter", -1));
            assertEquals(in.getIntExtra("gamemode", 0), retry.getIntExtra("gamemode", 0));
        }
    }

    @Test
    public void nothingOfTheQuizRunsOnceTheUserLeftDuringTheDelay() throws Exception {
        QuizDays.installDb(3);
        for (Intent in : oxAndBlank()) {
            ActivityController<? extends Activity> quiz = open(in);
            // Answers, then leaves within the delay. Three seconds later the title still shows
            // question 1, so nothing that was pending moved the quiz on.
            answer(quiz.get());
            idle(10);
            quiz.pause().stop().destroy();
            idle(3000);
            assertTrue(title(quiz.get()), title(quiz.get()).endsWith("(1/10)"));
        }
    }

    @Test
    public void theTimerRunsOnWhenTheQuizComesBackFromTheBackground() throws Exception {
        QuizDays.installDb(2);
        for (Intent in : oxAndBlank()) {
            ActivityController<? extends Activity> quiz = open(in);
            idle(2000);
            // The restart path runs through onRestart, unlike the plain pause and resume above.
            quiz.pause().stop().restart().resume();
            runOutOfTime(quiz.get());
        }
    }

    @Test
    public void aFinalModeQuizEndsOnItsResultScreenWithTheThirtyWordsAsked() throws Exception {
        QuizDays.installDb(3);
        for (Class<?> c : new Class<?>[]{OxQuizAct.class, BlankQuizAct.class}) {
            // Final mode on stage 1, chapter 13, for both the OX quiz and the blank quiz.
            Intent in = QuizDays.quizIntent(c, 0).putExtra("finalMode", true).putExtra("STAGE", "1").putExtra("CHAPTER", "13");
            Activity quiz = open(in).get();
            for (int i = 0; i < 30; i++) {
                answer(quiz);
                // 1600 ms covers the longest next-question wait used above, the blank quiz's.
                idle(1600);
            }
            Intent result = shadowOf(quiz).getNextStartedActivity();
            assertNotNull(result);
            assertTrue(result.getStringExtra("SCORE"), result.getStringExtra("SCORE").endsWith("/30"));
            // gamewordList carries all 30 words asked.
            assertEquals(30, result.getParcelableArrayListExtra("gamewordList").size());
        }
        // Final mode marks stage 1, chapter 13 as finished with status 2.
        assertEquals(2, QuizDays.queryInt("select status from tbl_stage where stage = 1 and chapter = 13"));
    }

    @Test
    public void wordBookModeAsksTheSavedWordsOfEachChosenDayOnce() throws Exception {
        QuizDays.installDb(3);
        DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
        // The chosen days as {stage, chapter} pairs, sent as sendNyWordList.
        ArrayList<int[]> days = new ArrayList<>(Arrays.asList(new int[]{1, 1}, new int[]{1, 2}));
        app.openContentDB();
        // Puts one word of each chosen day into the word book, so the OX quiz gets two words.
        app.setAddMyWord(1, 1, 1);
        app.setAddMyWord(1, 2, 1);
        app.closeContentsDB();
        // two words, fewer than ten: the OX quiz draws its wrong meaning among them
        for (int run = 0; run < 20; run++) {
            // Repeated 20 times because the draw varies; the second word asked must always come
            // from chapter 2.
            OxQuizAct ox = (OxQuizAct) open(QuizDays.quizIntent(OxQuizAct.class, 0).putExtra("wordBookMode", true).putExtra("sendNyWordList", days)).get();
            assertEquals("0 /2", text(ox, R.id.txtscore));
            assertEquals(2, ox.gameWordList.get(1).getChapter());
        }
        app.openContentDB();
        // Three more words per day, making four each and eight in all.
        for (int no = 2; no <= 4; no++) { app.setAddMyWord(1, 1, no); app.setAddMyWord(1, 2, no); }
        app.closeContentsDB();
        // the blank quiz takes its choices from the day STAGE and CHAPTER name
        Intent in = QuizDays.quizIntent(BlankQuizAct.class, 10).putExtra("STAGE", "1").putExtra("CHAPTER", "1");
        BlankQuizAct blank = (BlankQuizAct) open(in.putExtra("wordBookMode", true).putExtra("sendNyWordList", days)).get();
        // All eight saved words are asked.
        assertEquals("0 /8", text(blank, R.id.txtscore));
        int secondDay = 0;
        for (TestSet_Exam w : blank.gameWordList) secondDay += w.getChapter() == 2 ? 1 : 0;
        // Four of the eight come from day 2, matching what was saved for it.
        assertEquals(4, secondDay);
    }
}
