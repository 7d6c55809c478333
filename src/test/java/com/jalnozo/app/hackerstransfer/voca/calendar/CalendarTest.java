/*
 * Checks three parts of the study calendar under Robolectric: CalendarDate's day count from today,
 * CalendarDB's store and lookup of cleared days, and CalendarAdapter filling one month cell. The
 * day-count test swaps the JVM-wide default time zone and puts it back in a finally block so later
 * tests keep their zone. The adapter test passes the same cell views in for two positions, so the
 * second getView call must undo what the first one set.
 */
package com.jalnozo.app.hackerstransfer.voca.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The study calendar: day counts from today, the cleared days kept in their own DB, the month grid's cells. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Milliseconds in one day, 86,400,000; the int product stays under 2^31, so it is widened to
     * long without overflow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    /** Today at noon in the default zone. */
    private static long noon() {
        Calendar c = Calendar.getInstance();
        // Noon keeps a shift of whole days on the same calendar side even when a daylight-saving
        // change moves the clock by an hour.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void todayCountsZeroInAZoneAheadOfUtc() {
        // Saved so the finally block can restore the default that other tests rely on.
        TimeZone given = TimeZone.getDefault();
        try {
            // A zone ahead of UTC, where the local date and the UTC date differ for part of each
            // day; the count must follow the local date.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
            CalendarDate date = new CalendarDate();
            assertEquals(0, date.get_day(noon()));
            assertEquals(1, date.get_day(noon() + DAY));
            // The two-argument form counts from the second time instead of from now: two days
            // after today's noon gives 2.
            assertEquals(2, date.get_day(noon() + 2 * DAY, noon()));
        } finally {
            TimeZone.setDefault(given);
        }
    }

    @Test
    public void aClearedDayIsFoundAndItsClosedCursorIsLeftToNoScreenToRequery() {
        // A started activity, so its shadow can report the cursors it manages.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDB db = new CalendarDB(screen);
        db.set_InsertClearDay("2024-03-05");
        assertEquals("2024-03-05", db.get_ClearDay("2024-03-05"));
        // A day that is not in the table comes back as an empty string, not null.
        assertEquals("", db.get_ClearDay("2024-03-06"));
        // a screen requeries the cursors it manages when it restarts
        assertTrue(shadowOf(screen).getManagedCursors().isEmpty());
        db.close();
    }

    @Test
    public void aReusedCellLosesThePreviousDaysIconsAndBackground() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long today = noon();
        // Position 0 is today with the last flag true, position 1 is three days earlier with it
        // false; the 0 argument is passed as it stands.
        CalendarAdapter adapter = new CalendarAdapter(screen, 0, new ArrayList<>(Arrays.asList(
                new CalendarDayInfo("1", true, today, true), new CalendarDayInfo("2", true, today - 3 * DAY, false))));
        // DayViewHolder is an inner class, so it is built from the adapter instance; tagging the
        // background view with it makes getView treat that view as a recycled cell.
        CalendarAdapter.DayViewHolder holder = adapter.new DayViewHolder();
        holder.llBackground = new LinearLayout(screen);
        holder.tvDay = new TextView(screen);
        holder.img_first = new ImageView(screen);
        holder.img_last = new ImageView(screen);
        holder.img_clear = new ImageView(screen);
        holder.llBackground.setTag(holder);
        // The preference the adapter reads, set before either getView call; commit() writes
        // synchronously, so the value is there at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).edit().putBoolean("PREF_CHECK", true).commit();

        // today, the first study day, cleared
        adapter.getView(0, holder.llBackground, null);
        assertEquals(View.VISIBLE, holder.img_first.getVisibility());
        assertEquals(View.VISIBLE, holder.img_clear.getVisibility());
        // the same cell for a day before the study period
        adapter.getView(1, holder.llBackground, null);
        // Same views as position 0: every marker turned on for today must now be turned off.
        assertEquals(View.GONE, holder.img_first.getVisibility());
        assertEquals(View.GONE, holder.img_clear.getVisibility());
        // The background set for the earlier cell must be cleared, not left over.
        assertNull(holder.llBackground.getBackground());
    }
}
