package com.jalnozo.app.hackerstransfer.voca.listening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListeningStudyActivityTest {

	@Test
	public void playsFirstWordClipsThenMovesToTheNextWordUntilPaused() throws Exception {
		QuizDays.installDb(3);
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		// the downloaded clip group, where the download screen leaves it
		File dat = new File(ExternalStorage.getPath(app, DatabaseManager.FOLER_NAME, "voca_01.dat"));
		dat.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/files/cdn.media-store.example/app/VocaTransfer/voca/voca_01.dat"), dat.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		app.openContentDB();
		app.setAddMyWord(1, 1, 1);	// recruit
		app.setAddMyWord(1, 1, 2);	// applicant, the newest
		app.closeContentsDB();

		Intent intent = new Intent(app, ListeningStudyActivity.class)
				.putExtra("word_study", true).putExtra("first_idx", 1);
		ListeningStudyActivity a = Robolectric.buildActivity(ListeningStudyActivity.class, intent).setup().get();
		TextView eng = a.findViewById(R.id.txtEng);
		// the phone-state listener reports "idle" on registration, which starts playing
		assertEquals("applicant", eng.getText().toString());

		// English clip, then the Korean one: still the first word
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("applicant", eng.getText().toString());
		app.openContentDB();
		assertEquals(1, app.getListeningSeq(true));
		app.closeContentsDB();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("recruit", eng.getText().toString());
		assertEquals("채용하다", ((TextView) a.findViewById(R.id.txtKor)).getText().toString());

		// play toggles: now it pauses, and the position stays
		a.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		app.openContentDB();
		assertEquals(2, app.getListeningSeq(true));
		app.closeContentsDB();
	}
}
