/*
 * Checks that the application starts with the access preference off, and that a value saved
 * through it reads back through the DatabaseManager cast of its application context.
 */
package com.jalnozo.app.hackerstransfer.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HackersApplicationTest {

    @Test
    public void applicationStartsAndKeepsPreferences() {
        HackersApplication app = (HackersApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.pref_Load_Access());
        app.pref_Save_Access(true);
        assertTrue(((DatabaseManager) app.getApplicationContext()).pref_Load_Access());
    }
}
