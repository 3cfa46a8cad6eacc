/*
 * Holds a row's index and seconds. A caller sets secondTime, then calls the makeTime method for
 * its tab, and only then reads the parts. Until then the parts stay at zero or at their last
 * values.
 */
package com.bravivan.shine.timerinface.utils;

/**
 * One row of a tab's list: its index (hour, weekday slot, day of month or month slot) and its
 * seconds. The makeTime methods split the seconds into the parts that the getters return.
 */
public class ItemDataLv {

    private int title;
    private int secondTime;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }

    /**
     * Minutes and seconds only, as an hour's row shows no hours.
     */
    public void makeTimeForDay() {
        day = 0;
        hour = 0;
        // Minutes are not capped at 59: 125 s gives 2 min 5 s, and 3700 s gives 61 min 40 s.
        minute = secondTime / 60;
        second = secondTime % 60;
    }

    /**
     * Hours, minutes and seconds; a day or more stays in the hours.
     */
    public void makeTimeForWeekMon() {
        day = 0;
        // For example, 90061 s gives 25 h 1 min 1 s.
        hour = secondTime / 3600;
        minute = secondTime % 3600 / 60;
        second = secondTime % 60;
    }

    public void makeTimeForYear() {
        // For example, 90061 s gives 1 day 1 h 1 min 1 s.
        day = secondTime / 86400;
        hour = secondTime % 86400 / 3600;
        minute = secondTime % 3600 / 60;
        second = secondTime % 60;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
