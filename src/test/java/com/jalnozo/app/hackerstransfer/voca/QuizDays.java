package com.jalnozo.app.hackerstransfer.voca;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.jalnozo.app.hackerstransfer.common.BundledDb;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Shared set-up of the chapter-quiz tests: a fresh bundled DB, and DAY 01 + DAY 02 of stage 1 as chosen days. */
public final class QuizDays {
    public static final String STAGE = "1,1";
    public static final String CHAPTER = "1,2";

    private QuizDays() { }

    /** Copies the bundled hackers.db where the app opens it and sets the study speed (3 = no timer); storage is granted. */
    public static void installDb(int speed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BundledDb.install();
        exec("update tbl_setting set studyspeed = ?", speed);
    }

    public static void exec(String sql, Object... args) {
        SQLiteDatabase db = open();
        try { db.execSQL(sql, args); } finally { db.close(); }
    }

    public static int queryInt(String sql, String... args) {
        SQLiteDatabase db = open();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally { db.close(); }
    }

    /** column a -> column b of tbl_word for the chosen days, e.g. word_eng -> word_kor. */
    public static Map<String, String> words(String a, String b) {
        Map<String, String> map = new HashMap<>();
        SQLiteDatabase db = open();
        try (Cursor c = db.rawQuery("select " + a + ", " + b + " from tbl_word where stage = 1 and chapter in (1, 2)", null)) {
            while (c.moveToNext()) map.put(c.getString(0), c.getString(1));
        } finally { db.close(); }
        return map;
    }

    /** The intent StudySelectActivity.setNextMove sends to a quiz for the chosen days. */
    public static Intent quizIntent(Class<?> quiz, int gameStyle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), quiz);
        if (gameStyle > 0) intent.putExtra("GameStyle", gameStyle);
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("gamemode", 1);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", CHAPTER);
        intent.putExtra("STAGE", STAGE);
        return intent;
    }

    /**
     * The choice slot a blank quiz judges right, or for a wrong answer one showing another form: a slot that
     * repeats the answer's form keeps the listener it had before, or none.
     */
    public static int answerSlot(android.app.Activity quiz, int[] choices, boolean right) throws Exception {
        java.lang.reflect.Field f = quiz.getClass().getDeclaredField("randomKey");
        f.setAccessible(true);
        int slot = f.getInt(quiz);
        String form = ((android.widget.TextView) quiz.findViewById(choices[slot])).getText().toString();
        for (int k = 1; !right; k++) {
            if (!form.equals(((android.widget.TextView) quiz.findViewById(choices[(slot + k) % 4])).getText().toString()))
                return (slot + k) % 4;
        }
        return slot;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SQLiteDatabase open() {
        File db = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseManager.DATABASE);
        return SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
