/*
 * Holds shared millisecond constants, shared date and time formatters, and a helper that turns an
 * English weekday name into a Chinese weekday label.
 */
package pn.willapp.giaiapp1.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtil {
    //24 * 60 * 60 * 1000
    public static final int DAY_MILLISECOND = 86400000;
    //60 * 60 * 1000
    public static final int HOUR_MILLISECOND = 3600000;
    //60 * 1000
    public static final int MINUTE_MILLISECOND = 60000;

    /**
     * A day/month/year pattern with no time, beside a time-only pattern with seconds; the names
     * tie them to spans over or under one day.
     */
    public static final SimpleDateFormat overOneDaySDF = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat underOneDaySDF = new SimpleDateFormat("HH:mm:ss");

    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final DateFormat StringDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Matches by substring, ignoring case, so "FRIDAY" or "Friday 3pm" both give the Friday label.
     * Text with no English day name gives an empty string, and null input throws.
     */
    public static String formatWeeklyCN(String _day) //星期的中文 星期转换
    {
        String weekday = "";
        // Monday is checked first, so text naming two days gets whichever comes earlier in this
        // chain.
        if (_day.toLowerCase().indexOf("monday") >= 0)
            weekday = "周一";
        else if (_day.toLowerCase().indexOf("tuesday") >= 0)
            weekday = "周二";
        else if (_day.toLowerCase().indexOf("wednesday") >= 0)
            weekday = "周三";
        else if (_day.toLowerCase().indexOf("thursday") >= 0)
            weekday = "周四";
        else if (_day.toLowerCase().indexOf("friday") >= 0)
            weekday = "周五";
        else if (_day.toLowerCase().indexOf("saturday") >= 0)
            weekday = "周六";
        else if (_day.toLowerCase().indexOf("sunday") >= 0)
            weekday = "周日";
        return weekday;
    }

}
