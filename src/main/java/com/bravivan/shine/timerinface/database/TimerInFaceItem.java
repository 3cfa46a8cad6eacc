/*
 * Holds one row's key and seconds. The four-argument constructor builds the key from the date.
 * Rows made with the empty constructor and the setters get their day and month only after
 * convertIdToDay.
 */
package com.bravivan.shine.timerinface.database;

/**
 * One day row of the timer table. id_time is the unpadded key "day,month,year" and time_second
 * the seconds counted on that day.
 */
public class TimerInFaceItem {

    private String id_time;
    private int time_second;
    private int day;
    private int month;

    public TimerInFaceItem() {
    }

    public TimerInFaceItem(int day, int month, int year, int timeSecond) {
        // The parts have no zero padding: (5, 1, 2026) gives "5,1,2026".
        this.id_time = day + "," + month + "," + year;
        this.time_second = timeSecond;
        this.day = day;
        this.month = month;
    }

    public String getId_time() {
        return id_time;
    }

    public void setId_time(String id_time) {
        this.id_time = id_time;
    }

    public int getTime_second() {
        return time_second;
    }

    public void setTime_second(int time_second) {
        this.time_second = time_second;
    }

    /**
     * Reads the day and the month (1..12) back out of id_time.
     */
    public void convertIdToDay() {
        // For "14,12,2026" this sets day 14 and month 12; the year part is not kept.
        String[] parts = id_time.split(",");
        day = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
