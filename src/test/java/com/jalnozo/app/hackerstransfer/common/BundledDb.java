package com.jalnozo.app.hackerstransfer.common;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Test setup: the app's database as start-up leaves it (the bundled asset copied, the media-group table loaded). */
public final class BundledDb {
    private BundledDb() {}

    public static DatabaseManager install() throws Exception {
        DatabaseManager db = (DatabaseManager) RuntimeEnvironment.getApplication();
        Path target = db.getDatabasePath(DatabaseManager.DATABASE).toPath();
        Files.createDirectories(target.getParent());
        try (InputStream in = db.getAssets().open(DatabaseManager.DATABASE)) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
        db.setMediaFileGroup();
        return db;
    }
}
