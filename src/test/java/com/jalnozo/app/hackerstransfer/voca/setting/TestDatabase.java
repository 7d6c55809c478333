package com.jalnozo.app.hackerstransfer.voca.setting;

import com.jalnozo.app.hackerstransfer.common.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

/** Puts a fresh copy of the bundled database where the app opens it, as the start-up copy does on a device. */
final class TestDatabase {
	private TestDatabase() {}

	static DatabaseManager install() throws IOException {
		DatabaseManager app = (DatabaseManager) RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath(DatabaseManager.DATABASE);
		db.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/assets/hackers.db"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return app;
	}
}
