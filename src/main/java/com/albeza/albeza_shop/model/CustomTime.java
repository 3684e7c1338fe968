/*
 * Mutable holder for a picked year, month, day, hour and minute, turned into zero-padded text by
 * date2String and time2String; toString returns the longer form.
 */
package com.albeza.albeza_shop.model;

import java.util.Locale;

/** A date and time picked in the time dialog; the month is 1-based (1 = January). */
public class CustomTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** "yyyy-MM-dd" */
    public String date2String() {
        // Locale.US keeps ASCII digits whatever the device locale; year 5, month 3, day 7 gives
        // "0005-03-07". The setters do no range check, so month 13 prints as "13".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** "yyyy-MM-dd HH:mm" */
    public String time2String() {
        // Builds on date2String, so hour 9 and minute 5 on that day give "0005-03-07 09:05".
        return date2String() + String.format(Locale.US, " %02d:%02d", hour, minute);
    }

    @Override
    public String toString() {
        return time2String();
    }
}
