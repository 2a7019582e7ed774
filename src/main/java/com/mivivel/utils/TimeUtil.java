package com.mivivel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" text, as they are kept in the preferences.
 */
public class TimeUtil {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static Date parse(String time) {
        try {
            return format().parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getNowTimeString() {
        return format().format(new Date());
    }

    // the time that is amount units of calendarField (a Calendar field) after time
    public static String getExpireTimeString(String time, int amount, int calendarField) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        calendar.add(calendarField, amount);
        return format().format(calendar.getTime());
    }

    // milliseconds from start to end
    public static long calculateTimeDif(String start, String end) {
        return parse(end).getTime() - parse(start).getTime();
    }

    // seconds as "mm:ss"
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
