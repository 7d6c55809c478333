package com.jalnozo.app.hackerstransfer.voca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.StubServer;

/** The media check before study and my words: DownLoadManagerActivity.onDownloadMode against the stub CDN. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerActivityTest {

    private static final String CDN = "stubs/files/cdn.media-store.example/app/VocaTransfer/voca/";
    private static final byte[] SERVED = read(CDN + "voca_01.dat");
    private static final String[] GROUPS = {"voca_01.dat", "voca_02.dat", "voca_03.dat", "voca_04.dat", "voca_05.dat"};

    private DatabaseManager db;
    private File local;
    private final PausedExecutorService background = new PausedExecutorService();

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
        db = BundledDb.install();
        local = new File(ExternalStorage.getPath(db, DatabaseManager.FOLER_NAME, "voca_01.dat"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private DownLoadManagerActivity check() {
        DownLoadManagerActivity a = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        a.onDownloadMode();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers "download": the task's work runs, then its result reaches the screen. */
    private void download(DownLoadManagerActivity a) {
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_firstDown_message), message(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int downloadedMark(String group) {
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDatabasePath(DatabaseManager.DATABASE).getPath(), null, 0);
             Cursor c = sql.rawQuery("SELECT zdownload FROM zmediafilegroup WHERE zfile = ?", new String[] {group})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void vocaTestAsksDownloadsWithProgressThenOpensTheDaySelectionAndMyWordsOpensAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(db, MainActivity.class)).setup().get();
        main.findViewById(R.id.main2_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        download(main);
        long total = 0;
        for (String group : GROUPS) {
            byte[] served = read(CDN + group);
            total += served.length;
            assertArrayEquals(group, served, read(ExternalStorage.getPath(db, DatabaseManager.FOLER_NAME, group)));
            assertEquals(group, DatabaseManager.ISDOWNLOAD, downloadedMark(group));
        }
        assertEquals(total / 1024, main.mProgressDialog.getProgress());
        assertFalse(main.mProgressDialog.isShowing());
        assertEquals(StartStudyMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Dialog asked = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.main3_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(MyWordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHalfDownloadedFileResumesFromItsLength() throws Exception {
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 100_000));
        DownLoadManagerActivity a = check();
        assertEquals(SERVED.length - 100_000, a.mRemains[0]);
        download(a);
        assertArrayEquals(SERVED, read(local.getPath()));
    }

    @Test
    public void cancelStopsAndKeepsThePartialFileForNextTime() throws Exception {
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(SERVED, 50_000));
        DownLoadManagerActivity a = check();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.mProgressDialog.isShowing());
        a.mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.mProgressDialog.isShowing());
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
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        DownLoadManagerActivity a = check();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // 4.2 MB of media against 40 KB free
        assertEquals(String.format(a.getString(R.string.download_message_use_storage), 4), message(ShadowDialog.getLatestDialog()));
        assertFalse(background.hasQueuedTasks());
        assertFalse(local.exists());
    }
}
