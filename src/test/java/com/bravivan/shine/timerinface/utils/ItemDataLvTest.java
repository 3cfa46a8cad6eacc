/*
 * Checks, through the four getters, how ItemDataLv splits a second count into day, hour, minute
 * and second parts, where each split puts any overflow into its largest unit.
 */
package com.bravivan.shine.timerinface.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ItemDataLvTest {

    private static int[] parts(ItemDataLv item) {
        return new int[]{item.getDay(), item.getHour(), item.getMinute(), item.getSecond()};
    }

    @Test
    public void eachSplitKeepsItsLargestUnitWhole() {
        ItemDataLv item = new ItemDataLv();
        item.setSecondTime(90061);
        item.makeTimeForYear();
        assertArrayEquals(new int[]{1, 1, 1, 1}, parts(item));
        // No new setSecondTime here, so this split uses the 90061 still stored and overwrites the
        // parts from makeTimeForYear.
        item.makeTimeForWeekMon();
        // 90061 = 25 × 3600 + 61, so the hours run past 24.
        assertArrayEquals(new int[]{0, 25, 1, 1}, parts(item));
        item.setSecondTime(3725);
        item.makeTimeForDay();
        // 3725 = 62 × 60 + 5, so the minutes run past 59.
        assertArrayEquals(new int[]{0, 0, 62, 5}, parts(item));
    }
}
