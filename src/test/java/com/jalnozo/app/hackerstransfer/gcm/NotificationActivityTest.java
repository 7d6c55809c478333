/*
 * Checks that NotificationActivity, started with a routeName extra, starts a view intent for that
 * URI and finishes itself.
 */
package com.jalnozo.app.hackerstransfer.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void opensTheRouteAndCloses() {
        String route = "https://m.univ-prep.example/?c=event";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("routeName", route);
        // setup() runs the lifecycle through resume, so the start it makes is already recorded as
        // the next started activity.
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(route), view.getData());
        assertTrue(a.isFinishing());
    }
}
