/*
 * Robolectric tests of the media download flow. StubServer serves the group files, device() fakes
 * mounted storage, free space and the storage permission, and AsyncTask work waits on a paused
 * executor so each test decides when the background step and its main-thread result run. Most
 * tests call check() to start the activity and run onDownloadMode, then press() or download() to
 * answer the first-download dialog, run the queued task and deliver its result. Outcomes are read
 * from the files on external storage, the zdownload column of zmediafilegroup, the activity's
 * progress dialog and the latest dialog's message.
 */
package com.jalnozo.app.hackerstransfer.voca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnozo.app.hackerstransfer.MainActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.BundledDb;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ExternalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The media check before study and my words: DownLoadManagerActivity.onDownloadMode against the stub CDN. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerActivityTest {

    /**
     * StubServer's files for the media groups, read straight from disk as the bytes the app is
     * expected to write.
     */
    private static final String CDN = "stubs/files/cdn.media-store.example/app/VocaTransfer/voca/";
    /**
     * The first group's full content; tests write a prefix of it locally to fake an interrupted
     * download.
     */
    private static final byte[] SERVED = read(CDN + "voca_01.dat");
    /**
     * The five groups the first test expects fully downloaded and marked.
     */
    private static final String[] GROUPS = {"voca_01.dat", "voca_02.dat", "voca_03.dat", "voca_04.dat", "voca_05.dat"};

    private DatabaseManager db;
    private File local;
    /**
     * AsyncTask background work queues here and runs only on runAll(), so a test can act between
     * the task's start and its work, e.g. cancel it.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /**
     * Wraps the checked exception so static field initialisers can call it.
     */
    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void device() throws Exception {
        StubServer.start();
        // Installs the database with the media-group table loaded, the table onDownloadMode reads
        // to find the groups to check.
        db = BundledDb.install();
        // Where the app stores the first group's file; tests use it to plant partial files and to
        // check what was written.
        local = new File(ExternalStorage.getPath(db, DatabaseManager.FOLDER_NAME, "voca_01.dat"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With ShadowStatFs's 4 KB blocks, 1,000,000 free blocks is far more than the media needs;
        // the low-space test replaces this.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaced per test by ends(), which needs a real thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Starts the activity and runs the media check; idling the main looper lets the dialog the
     * check shows appear.
     */
    private DownLoadManagerActivity check() {
        DownLoadManagerActivity a = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        a.onDownloadMode();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The click is followed by an idle so the work the click handler posts runs before the test
     * looks.
     */
    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers "download": the task's work runs, then its result reaches the screen. */
    private void download(DownLoadManagerActivity a) {
        // The first-download question must be the latest dialog, or the flow took another branch.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_firstDown_message), message(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // runAll() runs the queued doInBackground on the test thread; the idle then delivers
        // progress and onPostExecute.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the app's database file directly; the group's zdownload value is compared with
     * DatabaseManager.ISDOWNLOAD after a complete download and is 0 before one.
     */
    private int downloadedMark(String group) {
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDatabasePath(DatabaseManager.DATABASE).getPath(), null, 0);
             Cursor c = sql.rawQuery("SELECT zdownload FROM zmediafilegroup WHERE zfile = ?", new String[] {group})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void vocaTestAsksDownloadsWithProgressThenOpensTheDaySelectionAndMyWordsOpensAtOnce() {
        // MainActivity is passed to download() below, which takes a DownLoadManagerActivity, so
        // MainActivity runs the same check through main2_btn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(db, MainActivity.class)).setup().get();
        main.findViewById(R.id.main2_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        download(main);
        // Progress is kept in KB, so the final value is the sum of all group sizes divided by 1024
        // with integer division.
        long total = 0;
        for (String group : GROUPS) {
            byte[] served = read(CDN + group);
            total += served.length;
            assertArrayEquals(group, served, read(ExternalStorage.getPath(db, DatabaseManager.FOLDER_NAME, group)));
            assertEquals(group, DatabaseManager.ISDOWNLOAD, downloadedMark(group));
        }
        assertEquals(total / 1024, main.mProgressDialog.getProgress());
        assertFalse(main.mProgressDialog.isShowing());
        assertEquals(StartStudyMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After all groups are marked as downloaded, main3_btn opens MyWordActivity without a new
        // dialog, which is why the latest dialog is still the same object.
        Dialog asked = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.main3_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(MyWordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A 100,000-byte prefix leaves mRemains[0] = full length − 100,000. The download appends the
     * rest, so the file ends up equal to the served bytes.
     */
    @Test
    public void aHalfDownloadedFileResumesFromItsLength() throws Exception {
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 100_000));
        DownLoadManagerActivity a = check();
        assertEquals(SERVED.length - 100_000, a.mRemains[0]);
        download(a);
        assertArrayEquals(SERVED, read(local.getPath()));
    }

    /**
     * Here the positive button only queues the task, so its progress dialog is showing while no
     * bytes have moved.
     */
    @Test
    public void cancelStopsAndKeepsThePartialFileForNextTime() throws Exception {
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 50_000));
        DownLoadManagerActivity a = check();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.mProgressDialog.isShowing());
        // The progress dialog's positive button cancels the task; the queued work is then run and
        // must write nothing.
        a.mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.mProgressDialog.isShowing());
        // The 50,000-byte prefix is kept and the group stays unmarked, so the next check asks to
        // download again.
        assertEquals(50_000, local.length());
        assertEquals(0, downloadedMark("voca_01.dat"));
        a.onDownloadMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.dialog_firstDown_message), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withoutNetworkOrStorageTheMatchingDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        check();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_network_message), message(ShadowDialog.getLatestDialog()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        check();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_sdcard_message), message(ShadowDialog.getLatestDialog()));
        assertFalse(local.exists());
    }

    @Test
    public void tooLittleFreeSpaceSaysHowMuchIsMissingAndFetchesNothing() {
        // 10 available blocks of 4 KB is about 40 KB of free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        DownLoadManagerActivity a = check();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // 4.2 MB of media against 40 KB free
        assertEquals(String.format(a.getString(R.string.download_message_use_storage), 4), message(ShadowDialog.getLatestDialog()));
        // No task was queued, so the shortage stops the flow before any fetch.
        assertFalse(background.hasQueuedTasks());
        assertFalse(local.exists());
    }

    /** A server that sends the file's first 4096 bytes, then resets the connection once the app has written them. */
    private static String droppingServer(File written) throws Exception {
        // Port 0 picks any free port; the server listens on loopback only and accepts a single
        // connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                // The header promises 100,000 bytes but only 4096 follow, so the client is
                // mid-read when the connection drops.
                c.getOutputStream().write("HTTP/1.1 206 Partial Content\r\nContent-Length: 100000\r\n\r\n".getBytes());
                c.getOutputStream().write(Arrays.copyOf(SERVED, 4096));
                // Waits up to 400 × 25 ms, about 10 s, until the app has written the 4096 bytes,
                // so the drop comes after they reach the file.
                for (int i = 0; i < 400 && written.length() < 4096; i++) Thread.sleep(25);
                // Linger 0 makes the close send a reset, so the client's read fails instead of
                // seeing end of stream. Closing the server socket too leaves nothing listening on
                // the port afterwards.
                c.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Runs the task the download answer (or start) starts on a worker of its own; true once the task has ended. */
    private static boolean ends(Runnable start) throws Exception {
        // A real single-thread executor runs the task's blocking network work off the test thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        start.run();
        // Shutting down after the start lets awaitTermination return as soon as the task's
        // background work ends, bounded by 20 s; the idle then delivers its result.
        worker.shutdown();
        boolean ended = worker.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return ended;
    }

    @Test
    public void aDroppedOrRefusedConnectionEndsTheTaskWithTheTimeoutDialogAndKeepsTheBytes() throws Exception {
        // TransConf's URLs are static and shared, so they are saved here and restored in finally.
        String given = TransConf.DOWNLOAD_URL, given2 = TransConf.DOWNLOAD_URL_2;
        try {
            TransConf.DOWNLOAD_URL = droppingServer(local);
            DownLoadManagerActivity a = check();
            assertTrue(ends(() -> press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)));
            assertFalse(a.mProgressDialog.isShowing());
            assertEquals(a.getString(R.string.dialog_timeout_message), message(ShadowDialog.getLatestDialog()));
            // The 4096 bytes received before the reset stay in the file.
            assertEquals(4096, local.length());

            // the server is gone: nothing answers on that port
            ShadowDialog.getLatestDialog().dismiss();
            a.onDownloadMode();
            shadowOf(Looper.getMainLooper()).idle();
            // This time the connection is refused. The task still ends with the same dialog, and
            // the resumed attempt leaves the 4096 bytes untouched.
            assertTrue(ends(() -> press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)));
            assertFalse(a.mProgressDialog.isShowing());
            assertEquals(a.getString(R.string.dialog_timeout_message), message(ShadowDialog.getLatestDialog()));
            assertEquals(4096, local.length());

            // the second group's task, on a file of its own
            File second = new File(ExternalStorage.getPath(db, DatabaseManager.FOLDER_NAME, "voca_2nd.dat"));
            TransConf.DOWNLOAD_URL_2 = droppingServer(second);
            // The fields DownloadFileAsync_2 reads are set by hand so the task can run on its own
            // for "voca_2nd.dat".
            a.mMediaGroupLengths2 = new int[] {SERVED.length};
            a.array_remaind2.add("0");
            a.i_max = SERVED.length;
            assertTrue(ends(() -> a.new DownloadFileAsync_2().execute("voca_2nd.dat")));
            assertFalse(a.mProgressDialog.isShowing());
            assertEquals(a.getString(R.string.dialog_timeout_message), message(ShadowDialog.getLatestDialog()));
            assertEquals(4096, second.length());
        } finally {
            TransConf.DOWNLOAD_URL = given;
            TransConf.DOWNLOAD_URL_2 = given2;
        }
    }

    @Test
    public void theFirstGroupsProgressDialogClosesAfterTheSecondGroupsShowed() throws Exception {
        // A first download from a 100,000-byte prefix, so the first progress dialog is created and
        // used.
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 100_000));
        DownLoadManagerActivity a = check();
        download(a);
        ProgressDialog first = a.mProgressDialog;
        // the second group's download shows its own progress dialog (DownloadFileAsync_2.onPreExecute), then closes it
        a.showDialog(DownLoadManagerActivity.DIALOG_DOWNLOAD_PROGRESS_2);
        a.dismissDialog(DownLoadManagerActivity.DIALOG_DOWNLOAD_PROGRESS_2);
        // Writing the prefix again makes the next check find bytes missing and start a second
        // download.
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 100_000));
        a.onDownloadMode();
        shadowOf(Looper.getMainLooper()).idle();
        download(a);
        assertArrayEquals(SERVED, read(local.getPath()));
        // The first progress dialog object, kept from before the second group's dialog, must be
        // closed too.
        assertFalse(first.isShowing());
        assertFalse(a.mProgressDialog.isShowing());
    }
}
