/*
 * A JUnit rule that each test class declares. Before each test it drops the database helper
 * singleton, clears MainUtils.tempMonth and sets the clock; after the test it restores the time
 * zone captured at class load. The static helpers build keys and rows the way the app stores them.
 */
package com.bravivan.shine.timerinface;

import android.content.Context;

import com.bravivan.shine.timerinface.database.TimerInFaceDataHelper;
import com.bravivan.shine.timerinface.database.TimerInFaceItem;
import com.bravivan.shine.timerinface.utils.MainUtils;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Shared test set-up, as a rule: a fresh database for each test's application, no picked month,
 * and a local clock that reads 12:00:00 and that the tests move by shifting the default time zone.
 */
public final class Fixtures extends ExternalResource {

    private static final TimeZone ZONE = TimeZone.getDefault();

    @Override
    protected void before() throws Exception {
        // Clearing the private static instance makes the next getInstance build a helper for this
        // test's application.
        Field helper = TimerInFaceDataHelper.class.getDeclaredField("timerHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        MainUtils.tempMonth = 0;
        clock(12, 0, 0);
    }

    @Override
    protected void after() {
        TimeZone.setDefault(ZONE);
    }

    /** Makes the local time of day hour:minute:second and a tenth, today. */
    public static void clock(int hour, int minute, int second) {
        // Milliseconds into the wanted day; for example, (12, 0, 0) gives 43200100.
        long target = ((hour * 60L + minute) * 60 + second) * 1000 + 100;
        // The zone offset is the gap between the wanted time and the current UTC time of day,
        // folded into ±12 h. Wanting 10:30 at 23:00 UTC gives -44999900, and adding 86400000 gives
        // 41400100, which also moves the local date forward.
        long offset = target - System.currentTimeMillis() % 86400000L;
        if (offset > 43200000L) {
            offset -= 86400000L;
        } else if (offset < -43200000L) {
            offset += 86400000L;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** The "day,month,year" key of today moved by the given days. */
    public static String day(int shift) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, shift);
        // Calendar months count from 0, hence the +1; there is no padding, as in TimerInFaceItem.
        return c.get(Calendar.DAY_OF_MONTH) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.YEAR);
    }

    public static void addRow(Context context, String id, int seconds) {
        TimerInFaceItem item = new TimerInFaceItem();
        item.setId_time(id);
        item.setTime_second(seconds);
        TimerInFaceDataHelper.getInstance(context).addItemTimer(item);
    }
}
