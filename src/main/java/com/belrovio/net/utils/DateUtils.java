package com.belrovio.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Rewrites a date from one pattern to another; a date that does not match gives "".
     */
    public static String StringPattern(String date, String oldPattern, String newPattern) {
        try {
            return new SimpleDateFormat(newPattern).format(new SimpleDateFormat(oldPattern).parse(date));
        } catch (Exception e) {
            // Any failure, such as a null date, an invalid pattern or a mismatch, gives "" instead
            // of an exception.
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" to epoch milliseconds, as text.
     */
    public static String dateToStamp(String date) throws ParseException {
        // The date is read in the device's default time zone. Text that does not match throws
        // ParseException.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime());
    }

    /**
     * The time from start to end, e.g. "2小时30分".
     */
    public static String getDatePoor(Date endDate, Date startDate) {
        // Minutes are whole and truncated. 9,000,000 ms gives 150, which shows as "2小时30分", and 45
        // minutes shows as "45分".
        long min = (endDate.getTime() - startDate.getTime()) / 60000;
        return (min >= 60 ? min / 60 + "小时" : "") + min % 60 + "分";
    }
}
