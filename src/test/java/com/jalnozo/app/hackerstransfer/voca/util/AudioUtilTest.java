/*
 * Checks how AudioUtil plays a word's clip from a downloaded group file. Setup copies a stub
 * voca_01.dat into the app's external folder. It also tells Robolectric's media player that the
 * source at offset 2088 lasts 700 ms. Tests choose the book version through the static
 * DatabaseManager.nBookVer. Teardown resets that version to 0 and stops playback, so no static
 * state carries over into the next test.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnozo.app.hackerstransfer.common.BundledDb;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** A word's clip: its row in zmediafileinfo / zmediafileinfo2 names a slice of the downloaded group file. */
@RunWith(RobolectricTestRunner.class)
public class AudioUtilTest {

    private DatabaseManager app;
    private File group;

    @Before
    public void downloadedGroupFile() throws Exception {
        // The installed DatabaseManager serves as the context for every path and play call.
        app = BundledDb.install();
        group = new File(ExternalStorage.getPath(app, DatabaseManager.FOLDER_NAME, "voca_01.dat"));
        group.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/files/cdn.media-store.example/app/VocaTransfer/voca/voca_01.dat"), group.toPath());
        // the player's source is known by the byte offset the app hands it: e_0101_02.mp3 starts at 2088
        DataSource.setFileDescriptorTransform((fd, offset) -> "voca_01.dat@" + offset);
        // ShadowMediaPlayer.MediaInfo takes a duration of 700 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("voca_01.dat@2088"), new ShadowMediaPlayer.MediaInfo(700, 0));
    }

    @After
    public void bookVersion() {
        DatabaseManager.nBookVer = 0;
        AudioUtil.stopMediaSources();
    }

    @Test
    public void aWordsClipPlaysFromItsSliceInEitherBooksMap() {
        for (int book : new int[] {1, 2}) {
            DatabaseManager.nBookVer = book;
            assertTrue(AudioUtil.playMediaSources(app, Collections.singletonList("e_0101_02"), null));
            // A play time of 700 can only come from the registered source, which proves that both
            // book versions handed the player offset 2088.
            assertEquals(700, AudioUtil.getPlayTime());
        }
    }

    @Test
    public void aClipOutsideTheMapOrNotYetDownloadedIsNotPlayed() {
        DatabaseManager.nBookVer = 1;
        // "e_9999_99" has no slice in the map, so nothing is played.
        assertFalse(AudioUtil.playMediaSources(app, Collections.singletonList("e_9999_99"), null));
        // Once the group file is deleted, even the clip known to the map is refused.
        assertTrue(group.delete());
        assertFalse(AudioUtil.playMediaSources(app, Collections.singletonList("e_0101_02"), null));
    }
}
