/*
 * Tests the day table through the helper that Fixtures resets for each test. It covers suffix
 * queries by month and year, the week lookup by exact keys, and one row per key.
 */
package com.bravivan.shine.timerinface.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bravivan.shine.timerinface.Fixtures;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimerInFaceDataHelperTest {

    private Context context;
    private TimerInFaceDataHelper db;

    @Rule
    public final Fixtures fixtures = new Fixtures();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = TimerInFaceDataHelper.getInstance(context);
    }

    @Test
    public void monthAndYearQueriesMatchTheTailOfTheKey() {
        db.addItemTimer(new TimerInFaceItem(5, 1, 2026, 10));
        db.addItemTimer(new TimerInFaceItem(5, 11, 2026, 20));
        db.addItemTimer(new TimerInFaceItem(31, 12, 2026, 30));
        db.addItemTimer(new TimerInFaceItem(1, 1, 2025, 40));

        // The leading comma matters: ",1,2026" is a suffix of "5,1,2026" but not of "5,11,2026",
        // and "1,1,2025" is in another year.
        ArrayList<TimerInFaceItem> january = db.getListTimerlikeId(",1,2026");
        assertEquals(1, january.size());
        assertEquals(5, january.get(0).getDay());
        assertEquals(1, january.get(0).getMonth());
        int yearTotal = 0;
        // ",2026" takes all three rows of that year: 10 + 20 + 30 = 60.
        for (TimerInFaceItem item : db.getListTimerlikeId(",2026")) {
            yearTotal += item.getTime_second();
        }
        assertEquals(60, yearTotal);
    }

    @Test
    public void weekQueryKeepsTheGivenOrderAndFillsMissingDaysWithZero() {
        db.addItemTimer(new TimerInFaceItem(2, 3, 2026, 50));
        db.addItemTimer(new TimerInFaceItem(1, 3, 2026, 70));
        ArrayList<TimerInFaceItem> week =
                db.getListTimerbyWeek(new ArrayList<>(Arrays.asList("1,3,2026", "9,3,2026", "2,3,2026")));
        assertEquals(3, week.size());
        assertEquals(70, week.get(0).getTime_second());
        // The missing key gets a zero-second item whose day is still read from the key, 9.
        assertEquals(0, week.get(1).getTime_second());
        assertEquals(9, week.get(1).getDay());
        assertEquals(50, week.get(2).getTime_second());
    }

    @Test
    public void aDayHasOneRowWhoseSecondsAreUpdated() {
        TimerInFaceItem day = new TimerInFaceItem(14, 12, 2026, 0);
        assertEquals("14,12,2026", day.getId_time());
        db.addItemTimer(day);
        // A second insert with the same key returns -1, so changes to a day go through
        // updateTimerItem.
        assertEquals(-1, db.addItemTimer(new TimerInFaceItem(14, 12, 2026, 99)));
        db.updateTimerItem("14,12,2026", 321);
        // A week query with a single key reads that one row back.
        assertEquals(321, db.getListTimerbyWeek(new ArrayList<>(Arrays.asList("14,12,2026"))).get(0).getTime_second());
    }
}
