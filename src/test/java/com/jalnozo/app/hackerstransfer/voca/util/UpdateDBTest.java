package com.jalnozo.app.hackerstransfer.voca.util;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start-up's copy of the bundled database into the app's databases folder. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDBTest {

    @Test
    public void aCopyThatFailsLeavesNoFileThatLaterStartsWouldTakeForTheDatabase() {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // no such asset: the read fails after the file was made
        new UpdateDB(any, "missing.db", any.getPackageName()).startUpdate();
        assertFalse(any.getDatabasePath("missing.db").exists());
    }
}
