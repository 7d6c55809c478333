/*
 * Drives ListeningStudyActivity under Robolectric with every MediaPlayer clip reported as one
 * second long, moving the main looper's clock to step through each word's English and Korean
 * clips. Each test calls device() first to install the DB, copy the clip file into external
 * storage and fill the word book, then reads the saved listening position through seq(). Playback
 * starts when the phone-state listener reports idle on registration, so no play click is needed.
 * The idleFor spans are picked to land between clip ends, so the shown word is settled when it is
 * read.
 */
package com.jalnozo.app.hackerstransfer.voca.listening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.QuizDays;
import com.jalnozo.app.hackerstransfer.voca.util.ExternalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListeningStudyActivityTest {

	@Test
	public void playsFirstWordClipsThenMovesToTheNextWordUntilPaused() throws Exception {
		DatabaseManager app = device(1, 2);	// recruit, then applicant, the newest

		Intent intent = new Intent(app, ListeningStudyActivity.class)
				.putExtra("word_study", true).putExtra("first_idx", 1);
		ListeningStudyActivity a = Robolectric.buildActivity(ListeningStudyActivity.class, intent).setup().get();
		TextView eng = a.findViewById(R.id.txtEng);
		// the phone-state listener reports "idle" on registration, which starts playing
		assertEquals("applicant", eng.getText().toString());

		// English clip, then the Korean one: still the first word
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		// 1.6 s in, the one-second English clip has ended and the Korean clip is playing, so the
		// same word stays shown.
		assertEquals("applicant", eng.getText().toString());
		app.openContentDB();
		// The word-book position is already stored as 1 while the first word plays.
		assertEquals(1, app.getListeningSeq(true));
		app.closeContentsDB();

		// 3.2 s in all: both clips of the newest word are over, so the older word is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("recruit", eng.getText().toString());
		assertEquals("채용하다", ((TextView) a.findViewById(R.id.txtKor)).getText().toString());

		// play toggles: now it pauses, and the position stays
		a.findViewById(R.id.play).performClick();
		// Three more seconds with playback paused: nothing moves on, so the stored position stays
		// at 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		app.openContentDB();
		assertEquals(2, app.getListeningSeq(true));
		app.closeContentsDB();
	}

	/** The downloaded clip group, clips of one second, the DB with the given words in the word book (newest last). */
	private static DatabaseManager device(int... words) throws Exception {
		QuizDays.installDb(3);
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		// The clip group file the player reads, placed at the path ExternalStorage builds under
		// the app's folder.
		File dat = new File(ExternalStorage.getPath(app, DatabaseManager.FOLDER_NAME, "voca_01.dat"));
		dat.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/files/cdn.media-store.example/app/VocaTransfer/voca/voca_01.dat"), dat.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Every data source reports a 1000 ms duration, so each clip completes one second of
		// looper time after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app.openContentDB();
		// Added in argument order, so the last number given is the newest entry.
		for (int no : words) app.setAddMyWord(1, 1, no);
		app.closeContentsDB();
		return app;
	}

	/**
	 * The saved listening position: true reads the word book's, false the day list's.
	 */
	private static int seq(DatabaseManager app, boolean wordBook) {
		app.openContentDB();
		int seq = app.getListeningSeq(wordBook);
		app.closeContentsDB();
		return seq;
	}

	/**
	 * Moves the main looper's clock by ms, running every clip completion due in that span, then
	 * returns the English word shown; 0 reads it without moving time.
	 */
	private static String shown(ListeningStudyActivity a, long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return ((TextView) a.findViewById(R.id.txtEng)).getText().toString();
	}

	@Test
	public void dayListeningPlaysTheDaysWords() throws Exception {
		DatabaseManager app = device();
		ListeningStudyActivity a = Robolectric.buildActivity(ListeningStudyActivity.class,
				new Intent(app, ListeningStudyActivity.class)).setup().get();
		// With no word-book extra the day's list plays, and it starts from its first word,
		// recruit.
		assertEquals("recruit", shown(a, 0));
		// By 3.2 s the first word's two clips are over and the next word shows.
		assertEquals("applicant", shown(a, 3200));
		// The day-list position is kept apart from the word book's and has moved to 2.
		assertEquals(2, seq(app, false));
	}

	@Test
	public void anEmptyWordBookSaysSoOnFirstOpening() throws Exception {
		DatabaseManager app = device();
		ListeningStudyActivity a = Robolectric.buildActivity(ListeningStudyActivity.class, new Intent(app, ListeningStudyActivity.class)
				.putExtra("word_study", true).putExtra("first_idx", 1)).setup().get();
		// With nothing saved, a notice dialog opens as soon as the screen starts.
		assertEquals("암기장에 저장된 단어가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		a.findViewById(R.id.reset).performClick();
		// After reset on an empty book the English field stays blank even a second later.
		assertEquals("", shown(a, 1000));
	}

	@Test
	public void eachClipShowsItsWordThroughTheSetRepeatsThenPlayingStops() throws Exception {
		DatabaseManager app = device(1, 2);
		// two English clips and one Korean clip a word, the list played twice
		QuizDays.exec("update tbl_setting set listeningword = 2, listeninginter = 1, listeningrepeatmode = 1");
		ListeningStudyActivity a = Robolectric.buildActivity(ListeningStudyActivity.class, new Intent(app, ListeningStudyActivity.class)
				.putExtra("word_study", true).putExtra("first_idx", 1)).setup().get();
		assertEquals("applicant", shown(a, 0));
		// 3.2 s in, applicant's clips are still playing, now its Korean one.
		assertEquals("applicant", shown(a, 3200));	// its Korean clip
		// 4.7 s in, recruit's clips have begun.
		assertEquals("recruit", shown(a, 1500));
		// 9.2 s in, the list has come round to applicant again, the second pass of the two set
		// above.
		assertEquals("applicant", shown(a, 4500));	// the second time through
		// the twelfth clip ends at 18 s: back to the first word, and nothing plays
		shown(a, 12000);
		// Once the last clip ends the stored word-book position goes back to 0.
		assertEquals(0, seq(app, true));
	}

	@Test
	public void aCallAfterLeavingDoesNotPlayAgain() throws Exception {
		DatabaseManager app = device(1, 2);
		ActivityController<ListeningStudyActivity> c = Robolectric.buildActivity(ListeningStudyActivity.class,
				new Intent(app, ListeningStudyActivity.class).putExtra("word_study", true).putExtra("first_idx", 1)).setup();
		// Shadow of the same TelephonyManager the activity registered its listener with, so call
		// states set here reach that listener.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE));
		c.get().onBackPressed();
		// The activity is fully torn down before the call comes in.
		c.pause().stop().destroy();
		// Ringing then idle; idle is the state that starts playback on registration, so a listener
		// still attached would start playing here.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		// Position 0 shows that nothing played after leaving.
		assertEquals(0, seq(app, true));
	}
}
