/*
 * Drives the quiz result screens (FinishOtherQuizAct, FinishBlankQuizAct and their word-book
 * variants) under Robolectric, starting each with a hand-built intent shaped like the one a
 * finished quiz sends. Each test installs the database and reads ten quiz words through the
 * application's DatabaseManager. It builds the intent with result(), then checks the score popup,
 * the right and wrong marks on the list, what the save menu writes to the word book, and which
 * screen the popup buttons or the saved dialog start. checkScoreAndMarks must run on a freshly
 * set-up screen, because it reads the latest dialog and closes it before it looks at the list.
 * saveAndCheckWordBook assumes the word book starts empty.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.dataset.WordControl;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The result screens with the extras a finished chapter quiz sends: 10 words of DAY 01 + 02, the first 7 right. */
@RunWith(RobolectricTestRunner.class)
public class QuizResultTest {

    /**
     * The application object is the DatabaseManager. Tests read quiz words and word-book counts
     * through it.
     */
    private final DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();

    /**
     * Builds the result intent with score 7/10, cnt 10, the full list as gamewordList, and the idx
     * values of the first seven words joined by commas as correct_num. The bound WordControl &
     * Parcelable lets one helper serve both TestSet and TestSet_Exam lists. The list needs at
     * least seven words, or get throws.
     */
    private static <T extends WordControl & Parcelable> Intent result(Class<?> screen, String gamemode, ArrayList<T> words) {
        StringBuilder right = new StringBuilder();
        // A comma follows every idx except the last: for i from 0 to 5 one is appended and for i =
        // 6 none, so seven ids give six commas, as in "a,b,c,d,e,f,g".
        for (int i = 0; i < 7; i++) right.append(words.get(i).getIdx()).append(i < 6 ? "," : "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("CHAPTER", QuizDays.CHAPTER);
        intent.putExtra("STAGE", QuizDays.STAGE);
        intent.putExtra("SCORE", "7/10");
        // Tests that need word book mode call putExtra again on the returned intent, and that call
        // replaces this false.
        intent.putExtra("wordBookMode", false);
        // The blank result tests pass null here, so the extra is set but holds no mode.
        intent.putExtra("gamemode", gamemode);
        intent.putExtra("correct_num", right.toString());
        intent.putExtra("cnt", 10);
        intent.putParcelableArrayListExtra("gamewordList", words);
        return intent;
    }

    /**
     * The content DB is open only around the query. The query asks for 10 test words of
     * QuizDays.STAGE and QuizDays.CHAPTER with both flags false.
     */
    private ArrayList<TestSet> testWords() {
        app.openContentDB();
        ArrayList<TestSet> words = app.queryToeicVocaTestWord(false, false, QuizDays.STAGE, QuizDays.CHAPTER, 10);
        app.closeContentsDB();
        return words;
    }

    /**
     * Drawables loaded from the same resource share one ConstantState. Comparing it tells which
     * image a view's background shows without comparing pixels.
     */
    private static boolean shows(View v, int drawable) {
        return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable, null).getConstantState();
    }

    /** Score popup, then rows 0-6 marked right and unchecked, rows 7-9 marked wrong and checked. */
    private static ViewGroup checkScoreAndMarks(Activity screen, ArrayList<? extends WordControl> words) {
        // The score popup has to be the latest dialog, so this runs before anything else on the
        // screen opens one.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("7/10개", ((TextView) pop.findViewById(R.id.txtScore)).getText().toString());
        // The review image closes the popup, which uncovers the list.
        pop.findViewById(R.id.imgReView).performClick();
        assertFalse(pop.isShowing());
        ViewGroup list = screen.findViewById(R.id.listContent);
        assertEquals(10, list.getChildCount());
        for (int r = 0; r < 10; r++) {
            View row = list.getChildAt(r);
            // Rows keep the order of the word list, so the first seven carry the right mark:
            // correct_num names exactly those seven idx values.
            assertEquals("row " + r, r < 7, shows(row.findViewById(R.id.img_ox), R.drawable.img_correct));
            // Wrong rows (7-9) start with their check on, and right rows start with it off.
            assertEquals("row " + r, r >= 7, shows(row.findViewById(R.id.star_img), R.drawable.list_check_on));
        }
        return list;
    }

    /** "완료" puts the checked words into the word book and confirms, leading back to the days. */
    private void saveAndCheckWordBook(Activity screen, ArrayList<? extends WordControl> words, int... inBook) {
        // The word book must start empty, so that the count after saving equals the number of rows
        // passed in inBook.
        assertEquals(0, app.getMyWordCount());
        // Menu item 0 saves the checked rows to the word book and opens the confirm dialog.
        shadowOf(screen).clickMenuItem(0);
        assertEquals(inBook.length, app.getMyWordCount());
        for (int r : inBook) {
            // Each saved word has wordbook = 1 in tbl_word, looked up by its idx.
            assertEquals(1, QuizDays.queryInt("select wordbook from tbl_word where IDX = ?", String.valueOf(words.get(r).getIdx())));
        }
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the step started by the confirm button run before the started activity is read.
        QuizDays.idle(0);
        assertEquals(StartStudyMenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultMarksWordsAndPutsCheckedOnesInWordBook() throws Exception {
        QuizDays.installDb(3);
        ArrayList<TestSet> words = testWords();
        // game5 is the mode code that the retry test pairs with OxQuizAct.
        FinishOtherQuizAct screen = Robolectric.buildActivity(FinishOtherQuizAct.class, result(FinishOtherQuizAct.class, "game5", words)).setup().get();
        ViewGroup list = checkScoreAndMarks(screen, words);
        assertEquals(words.get(0).getWordEng(), ((TextView) list.getChildAt(0).findViewById(R.id.text01)).getText().toString());
        assertEquals(words.get(0).getWordKor(), ((TextView) list.getChildAt(0).findViewById(R.id.text03)).getText().toString());

        // the user hides the words, then checks a right word and unchecks a wrong one
        screen.findViewById(R.id.word_btn).performClick();
        // star0 belongs to a right row that starts unchecked, and star9 to a wrong row that starts
        // checked. One click on each flips it.
        View star0 = list.getChildAt(0).findViewById(R.id.star_img), star9 = list.getChildAt(9).findViewById(R.id.star_img);
        star0.performClick();
        star9.performClick();
        assertTrue(shows(star0, R.drawable.list_check_on));
        assertTrue(shows(star9, R.drawable.list_check_off));
        // After the two flips the checked rows are 0, 7 and 8, so exactly three words reach the
        // word book.
        saveAndCheckWordBook(screen, words, 0, 7, 8);
        // Row 9 was unchecked, so its word is not saved.
        assertEquals(0, QuizDays.queryInt("select wordbook from tbl_word where IDX = ?", String.valueOf(words.get(9).getIdx())));
    }

    @Test
    public void retryStartsTheSameQuizOnTheSameDays() throws Exception {
        QuizDays.installDb(3);
        ArrayList<TestSet> words = testWords();
        // Each gamemode code pairs with the quiz the retry button must start: game5 with OX, game4
        // with the word quiz and game1 with the pair quiz.
        String[][] modes = {{"game5", OxQuizAct.class.getName()}, {"game4", WordQuizAct.class.getName()}, {"game1", PairQuizAct.class.getName()}};
        for (String[] mode : modes) {
            FinishOtherQuizAct screen = Robolectric.buildActivity(FinishOtherQuizAct.class, result(FinishOtherQuizAct.class, mode[0], words)).setup().get();
            // btnRetry sits on the score popup itself, so it is clicked while the popup is still
            // open.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
            Intent retry = shadowOf(screen).getNextStartedActivity();
            assertEquals(mode[1], retry.getComponent().getClassName());
            // The retry intent carries the same STAGE and CHAPTER strings, so the same days are
            // asked again.
            assertEquals(QuizDays.STAGE, retry.getStringExtra("STAGE"));
            assertEquals(QuizDays.CHAPTER, retry.getStringExtra("CHAPTER"));
        }
    }

    @Test
    public void blankResultMarksWordsSavesCheckedOnesAndRetries() throws Exception {
        QuizDays.installDb(3);
        app.openContentDB();
        ArrayList<TestSet_Exam> words = app.queryToeicVocaExamWord(false, false, QuizDays.STAGE, QuizDays.CHAPTER, 10);
        app.closeContentsDB();
        // The blank result screen gets no gamemode, and its retry still leads to BlankQuizAct.
        FinishBlankQuizAct screen = Robolectric.buildActivity(FinishBlankQuizAct.class, result(FinishBlankQuizAct.class, null, words)).setup().get();
        ViewGroup list = checkScoreAndMarks(screen, words);
        assertEquals(words.get(0).getWordExamEng(), ((TextView) list.getChildAt(0).findViewById(R.id.text01)).getText().toString());
        // after hiding the meanings the user checks a right word and unchecks a wrong one
        screen.findViewById(R.id.word_inter).performClick();
        // These are the same flips as in the other result test: row 0 becomes checked and row 9
        // unchecked.
        list.getChildAt(0).findViewById(R.id.star_img).performClick();
        list.getChildAt(9).findViewById(R.id.star_img).performClick();
        saveAndCheckWordBook(screen, words, 0, 7, 8);

        // A second screen is built from the same intent, because the first one has already closed
        // its popup and moved on to the days.
        FinishBlankQuizAct again = Robolectric.buildActivity(FinishBlankQuizAct.class, result(FinishBlankQuizAct.class, null, words)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        Intent retry = shadowOf(again).getNextStartedActivity();
        assertEquals(BlankQuizAct.class.getName(), retry.getComponent().getClassName());
        assertEquals(QuizDays.CHAPTER, retry.getStringExtra("CHAPTER"));
    }

    /** The score popup's button starts the one screen it names, and nothing after it. */
    private static void startsOnly(Class<? extends Activity> screen, Intent in, int button, Class<?> next) {
        // setup() runs the activity through create, start and resume, so the score popup is
        // already showing.
        Activity a = Robolectric.buildActivity(screen, in).setup().get();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, which proves the click started exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void retryAndHomeStartOneScreen() throws Exception {
        QuizDays.installDb(3);
        ArrayList<TestSet> words = testWords();
        app.openContentDB();
        ArrayList<TestSet_Exam> exam = app.queryToeicVocaExamWord(false, false, QuizDays.STAGE, QuizDays.CHAPTER, 10);
        app.closeContentsDB();
        // With wordBookMode true, FinishOtherQuizAct still retries the chapter OX quiz, while the
        // word-book result screens retry the word-book quizzes.
        startsOnly(FinishOtherQuizAct.class, result(FinishOtherQuizAct.class, "game5", words).putExtra("wordBookMode", true), R.id.btnRetry, OxQuizAct.class);
        startsOnly(FinishOtherQuizWordAct.class, result(FinishOtherQuizWordAct.class, "game5", words).putExtra("wordBookMode", true), R.id.btnRetry, OxQuizWordAct.class);
        startsOnly(FinishBlankQuizAct.class, result(FinishBlankQuizAct.class, null, exam), R.id.btnRetry, BlankQuizAct.class);
        startsOnly(FinishBlankWordAct.class, result(FinishBlankWordAct.class, null, exam).putExtra("wordBookMode", true), R.id.btnRetry, BlankQuizWordAct.class);
        // Outside word book mode, btnGoDay on FinishBlankWordAct leads to MyWordActivity.
        startsOnly(FinishBlankWordAct.class, result(FinishBlankWordAct.class, null, exam), R.id.btnGoDay, MyWordActivity.class);

        // the saved dialog outside word book mode leads to the word book
        FinishBlankWordAct saved = Robolectric.buildActivity(FinishBlankWordAct.class, result(FinishBlankWordAct.class, null, exam)).setup().get();
        // Menu item 0 saves the rows that are checked by default and opens the confirm dialog.
        shadowOf(saved).clickMenuItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuizDays.idle(0);
        assertEquals(MyWordActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    public void wordBookTitleSurvivesASecondResume() throws Exception {
        QuizDays.installDb(3);
        ArrayList<TestSet> words = testWords();
        app.openContentDB();
        ArrayList<TestSet_Exam> exam = app.queryToeicVocaExamWord(false, false, QuizDays.STAGE, QuizDays.CHAPTER, 10);
        app.closeContentsDB();
        // pause() followed by resume() makes onResume run a second time on each screen.
        Activity[] screens = {
                Robolectric.buildActivity(FinishBlankQuizAct.class, result(FinishBlankQuizAct.class, null, exam).putExtra("wordBookMode", true)).setup().pause().resume().get(),
                Robolectric.buildActivity(FinishOtherQuizAct.class, result(FinishOtherQuizAct.class, "game5", words).putExtra("wordBookMode", true)).setup().pause().resume().get()};
        for (Activity a : screens) {
            ImageView title = a.findViewById(R.id.IMG_STUDY_FINISH_TITLE);
            // The title must still be a BitmapDrawable whose bitmap has not been recycled after
            // that second resume.
            assertFalse(((BitmapDrawable) title.getDrawable()).getBitmap().isRecycled());
        }
    }
}
