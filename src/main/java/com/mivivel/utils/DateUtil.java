/*
 * Today's date in the device's default time zone as an int, year, month and day.
 */
package com.mivivel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // today as a number, e.g. 20240131
    public static int getFormatDate() {
        // Locale.US keeps the digits ASCII, which parseInt needs; eight digits stay well below the
        // int limit.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
