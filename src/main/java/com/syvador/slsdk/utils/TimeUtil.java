/*
 * Produces the current time as Unix seconds or in several formatted strings, and checks whether a
 * yyyy-MM-dd string falls on the current day. The formatted strings come from
 * android.text.format.Time set to now, in the default time zone. isToday parses its input with the
 * formatter from getDateFormat and compares year and day of year with the current date.
 */
package com.syvador.slsdk.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil
{

    public static long unixTime()
    {
        try {

            // Integer division drops the milliseconds, e.g. 5999 ms gives 5 s.
            final long UNIX_TIMESTAMP = System.currentTimeMillis() / 1000;
            return UNIX_TIMESTAMP;

        } catch (Exception e) {
            e.printStackTrace();
            MGLog.e("异常", "TimeUtil unixTime, " + e.getMessage());
            // On an exception it returns a fixed constant instead of the time.
            return 19970701;
        }
    }


    public static String unixTimeString()
    {
        try {
            final String UNIX_TIMESTAMP = String.valueOf(System.currentTimeMillis() / 1000);
            return  UNIX_TIMESTAMP;
        } catch (Exception e) {
            e.printStackTrace();
            MGLog.e("异常", "TimeUtil unixTime, " + e.getMessage());
            return "19970701";
        }


    }

    public static String now()
    {
        Time now = new Time();
        now.setToNow();
        // Uses dashes between every field, giving 19 characters; the seconds-precision formats
        // differ only in their separators.
        return now.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String now1(){
        Time now = new Time();
        // Setting from currentTimeMillis has the same effect as setToNow; the result is 14 digits
        // with no separators.
        now.set(System.currentTimeMillis());
        return now.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM() {
        Time now = new Time();
        now.setToNow();
        return now.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time now = new Time();
        now.setToNow();
        return now.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time now = new Time();
        now.setToNow();
        return now.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time now = new Time();
        now.setToNow();
        return now.format("%Y-%m-%d");
    }

    public static boolean isToday(String dateString) {
        Calendar today;
        Calendar target;
        boolean isSameDay;
        try {
            today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            target = Calendar.getInstance();
            // parse reads only a leading yyyy-MM-dd, so trailing text is ignored; a null or
            // unparseable string throws and ends up in the catch.
            target.setTime(getDateFormat().parse(dateString));
            isSameDay = false;
            int year = target.get(Calendar.YEAR);
            int currentYear = today.get(Calendar.YEAR);
            // Both the year and the day of year must match, so the same day number in a different
            // year is not counted as today.
            if (year == currentYear) {
                int day = target.get(Calendar.DAY_OF_YEAR);
                int currentDay = today.get(Calendar.DAY_OF_YEAR);
                int diff = day - currentDay;
                if (diff == 0) {
                    isSameDay = true;
                }
            }
        } catch (Exception e) {
            // Any parse failure counts as not today rather than being passed on.
            isSameDay = false;
        }
        return isSameDay;
    }

    public static String getRegNameNow(){
        String nowName="";
        try {
            long time = System.currentTimeMillis();
            // The two-digit year gives 12 digits; if formatting throws, the exception is swallowed
            // and the empty string is returned.
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
            nowName = formatter.format(time);
        }catch (Exception e){

        }
        return nowName;
    }
    /**
     * Returns a yyyy-MM-dd formatter with Locale.CHINA, and each call builds a new instance.
     */
    public static SimpleDateFormat getDateFormat() {
        ThreadLocal< SimpleDateFormat > iso8601DateFormat = new ThreadLocal<>();
        if (iso8601DateFormat.get() == null)
        {
            iso8601DateFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return iso8601DateFormat.get ();
    }
}
