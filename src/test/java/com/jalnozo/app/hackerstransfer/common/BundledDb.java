package com.jalnozo.app.hackerstransfer.common;

import android.app.Activity;

import com.jalnozo.app.hackerstransfer.voca.util.UpdateDB;

import org.robolectric.Robolectric;

/** Test setup: the database as start-up leaves it (IntroActivity.CheckDBAsync: the asset copied, the media-group table loaded). */
public final class BundledDb {
    private BundledDb() {}

    public static DatabaseManager install() {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        new UpdateDB(any, DatabaseManager.DATABASE, any.getPackageName()).startUpdate();
        DatabaseManager db = (DatabaseManager) any.getApplicationContext();
        db.setMediaFileGroup();
        return db;
    }
}
