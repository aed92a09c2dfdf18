/*
 * Formats, parses and compares dates and times as text in a few fixed patterns, always with
 * Locale.CHINA. Each SimpleDateFormat is created inside the call that uses it, so only the static
 * pattern constants are shared. Parse failures are reported differently: ParsePosition-based
 * parsers return null, parseToMillis returns 0, isBeforeInPattern returns false, and the string
 * helpers return "" or their input unchanged. Current-time methods read new Date() or
 * System.currentTimeMillis(). Uptime and boot-time methods also use SystemClock.elapsedRealtime().
 */
package com.teldarex.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * Default pattern for most parse and format helpers. The hour is at character indexes 11–12
     * and the minute at 14–15, which getCurrentHour and getCurrentMinute rely on.
     */
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Only getCurrentCompactTimestamp uses this pattern. It drops the dashes but keeps the colons.
     */
    private static final String compactDateTimePattern = "yyyyMMdd_HH:mm:ss";
    public static final String dateMinutePattern = "yyyy-MM-dd HH:mm";
    private static final String datePattern = "yyyy-MM-dd";
    private static final String monthDayPattern = "MM-dd";
    private static final String hourMinutePattern = "HH:mm";
    /**
     * The locale affects only localized names. Time zones stay the device default throughout.
     */
    private static final Locale locale = Locale.CHINA;

    /**
     * The Calendar round trip gives the same text as formatting new Date(millis) in the default
     * time zone.
     */
    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return sdf.format(c.getTime());
    }

    public static long parseDateToMillis(String strDate) {
        return parseToMillis(strDate, datePattern);
    }

    public static long parseDateTimeToMillis(String strDate) {
        return parseToMillis(strDate, dateTimePattern);
    }

    /**
     * An unparsable string prints a stack trace and returns 0, so 0 means either failure or the
     * epoch itself. Text after a matching prefix is ignored by parse.
     */
    public static long parseToMillis(String strDate, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        long millis = 0;
        try {
            millis = sdf.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }


    /**
     * elapsedRealtime counts time since boot, including deep sleep. A reading of 0 seconds is
     * raised to 1 so a fresh boot shows 1秒. Example: 90061 s gives 1 day, 1 hour, 1 minute and 1
     * second, so "1日1时1分1秒".
     */
    public static String getUptimeDescription() {
        long nSecondsSinceBoot = android.os.SystemClock.elapsedRealtime()
                / 1000;
        if (nSecondsSinceBoot == 0) {
            nSecondsSinceBoot = 1;
        }
        int nSeconds = (int) (nSecondsSinceBoot % 60);
        int nMinutes = (int) (nSecondsSinceBoot / 60 % 60);
        int nHours = (int) (nSecondsSinceBoot / 60 / 60 % 24);
        int nDays = (int) (nSecondsSinceBoot / 60 / 60 / 24);
        return nDays + "日" + nHours + "时" + nMinutes + "分" + nSeconds + "秒";
    }

    public static String getCurrentHour() {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);
        Date date = new Date();
        String currentDateTime = formatter.format(date);
        // Characters 11–12 of the formatted text are the zero-padded 24-hour hour.
        return currentDateTime.substring(11, 13);
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * Formatting and then re-parsing drops the milliseconds, so the result is now truncated to the
     * whole second.
     */
    public static Date getCurrentDateTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);
        String dateString = formatter.format(currentTime);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(dateString, pos);
    }

    /**
     * The same round trip with the date-only pattern yields midnight at the start of today in the
     * default time zone.
     */
    public static Date getToday() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, locale);
        String dateString = formatter.format(currentTime);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(dateString, pos);
    }

    /**
     * 时间相加分钟函数
     */
    public static String addMinutes(String time, String num) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);
        String strDate = "";
        try {
            Date myDate = formatter.parse(time);

            // The sum is done in whole seconds, adding num × 60. For example, a time of 10:50:00
            // with num "15" becomes 11:05:00, and a negative num subtracts. Any parse failure
            // yields "".
            myDate.setTime((myDate.getTime() / 1000 + Integer.parseInt(num) * 60) * 1000);
            strDate = formatter.format(myDate);
        } catch (Exception e) {
        }

        return strDate;
    }

    public static String getCurrentDateTimeString() {
        Date currentTime = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);

        return formatter.format(currentTime);
    }

    public static String getCurrentDateString() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, locale);

        return formatter.format(currentTime);
    }

    public static Date parseDateTime(String strDateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);
        ParsePosition pos = new ParsePosition(0);
        // This parse returns null when the text does not match, instead of throwing. Text after
        // the pattern is ignored.
        return formatter.parse(strDateTime, pos);
    }

    public static String getCurrentMinute() {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern, locale);
        Date date = new Date();
        String currentDateTime = formatter.format(date);
        // Characters 14–15 of the formatted text are the minute.
        return currentDateTime.substring(14, 16);
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", locale);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return sdf.format(curDate);
    }

    /**
     * The boot moment is computed as wall clock minus time since boot, so it moves if the wall
     * clock is changed.
     */
    public static String getBootTime() {
        return new SimpleDateFormat(dateTimePattern, locale).format(new Date(System.currentTimeMillis()
                - android.os.SystemClock.elapsedRealtime()));
    }

    public static String formatDateTimeMillis(long millis) {
        return formatMillis(millis, dateTimePattern);
    }

    public static boolean isDateTimeBefore(String date1, String date2) {
        return isBeforeInPattern(date1, date2, dateTimePattern);
    }

    public static String getFutureDateLabel(String dayTime, String num) {
        try {
            // Adds num + 1 spans of 24 hours, so num "0" gives the next day. The label "M月d日" has
            // no zero padding. A null parse or a bad num is caught and gives "".
            Date myDate = new Date(parseDateTime(dayTime).getTime() + (Integer.parseInt(num) + 1) * 24 * 60 * 60 * 1000L);
            SimpleDateFormat formatter2 = new SimpleDateFormat("M月d日", locale);
            return formatter2.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDateTime(Date time) {
        SimpleDateFormat format = new SimpleDateFormat(dateTimePattern, locale);
        return format.format(time);
    }

    public static String getCurrentTimestamp() {
        return formatNow(dateTimePattern);
    }

    /**
     * The round trip through reformatDate rewrites parsable text in canonical padded form.
     * Unparsable text comes back unchanged.
     */
    public static String normalizeDate(String strDate) {
        return reformatDate(strDate, datePattern);
    }

    /**
     * 计算两天之间的天数
     */
    public static String daysBetweenDates(String dayTime1, String dayTime2) {

        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, locale);

        try {
            Date date1 = sdf.parse(dayTime1);
            Date date2 = sdf.parse(dayTime2);
            // The result is date1 minus date2 in whole days, truncated toward zero, and is
            // positive when date1 is later.
            return (date1.getTime() - date2.getTime()) / (60 * 60 * 24 * 1000) + "";
        } catch (Exception e) {
            return "";
        }
    }

    public static Date parseDateOnly(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, locale);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * The timestamp has a space between date and time and no separators inside either part.
     */
    public static String getCurrentFileTimestamp() {
        Date currentTime = new Date();    //获取当前时间

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss", locale);
        return formatter.format(currentTime);
    }

    public static boolean isDateBefore(String date1, String date2) {
        return isBeforeInPattern(date1, date2, datePattern);
    }

    public static String getCurrentCompactTimestamp() {
        return formatNow(compactDateTimePattern);
    }

    /**
     * 计算两天之间的天数
     *
     * @return 相差天数
     */
    public static long getDayDifference(String date1, String date2) {
        // A null, empty or unparsable date on either side gives 0.
        if ((date1 == null) || date1.equals("")) {
            return 0;
        }
        if ((date2 == null) || date2.equals("")) {
            return 0;
        }

        // 转换为标准时间
        SimpleDateFormat myFormatter = new SimpleDateFormat(datePattern, locale);
        Date day1 = null;
        Date day2 = null;
        try {
            day1 = myFormatter.parse(date1);
            day2 = myFormatter.parse(date2);
        } catch (Exception e) {
            return 0;
        }
        // Dividing by 86,400,000 ms per day truncates toward zero. A later date1 gives a positive
        // count.
        return (day1.getTime() - day2.getTime()) / 86400000;
    }

    public static String formatNow(String pattern) {
        Date currentTime = new Date(System.currentTimeMillis());    //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
        return formatter.format(currentTime);
    }

    public static String formatDate(Date currentTime, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
        return formatter.format(currentTime);
    }

    public static String getCurrentDateOnly() {
        return formatNow(datePattern);
    }

    /**
     * "" when the text does not parse.
     */
    public static String formatDayMonthYear(String dateOnly) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, locale);
        ParsePosition pos = new ParsePosition(0);
        Date currentTime = formatter.parse(dateOnly, pos);
        if (currentTime == null) {
            return "";
        }
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy" in English. Pieces 2, 1 and 5
        // give the day, the upper-cased month abbreviation and the last two year digits, so the
        // result reads like ddMMMyy.
        String[] datePieces = currentTime.toString().split(" ");
        return datePieces[2] + datePieces[1].toUpperCase() + datePieces[5].substring(2, 4);
    }

    public static String addDaysToDate(String curTime, String days) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(datePattern, locale);
            Date date = parseDateOnly(curTime);
            // Adds days × 86,400 seconds. A null parse (NullPointerException) or a non-numeric
            // days value is caught and gives "".
            date.setTime((date.getTime() / 1000 + Integer.parseInt(days) * 24 * 60 * 60) * 1000);
            return formatter.format(date);
        } catch (Exception e) {
        }

        return "";
    }

    public static String getCurrentYearWeek() {
        String week;
        String number;
        Calendar date = Calendar.getInstance(locale);
        // The week number follows the calendar rules of Locale.CHINA and is zero-padded to two
        // digits.
        number = Integer.toString(date.get(Calendar.WEEK_OF_YEAR));

        if (number.length() == 1) { //添加0
            week = "0" + number;
        } else {
            week = number;
        }
        int year = date.get(Calendar.YEAR);
        // In late December the week can already count as week 1 of the next year. The year is then
        // advanced, so the result is next year followed by "01" rather than this year's number.
        if (date.get(Calendar.WEEK_OF_YEAR) == 1 && date.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        return Integer.toString(year) + week;
    }

    public static String normalizeDateMinute(String strDate) {
        return reformatDate(strDate, dateMinutePattern);
    }

    /**
     * Returns how far hourCur is past hourClose, in decimal hours, for example "18:30" against
     * "17:00" gives "1.5". An earlier hour, or the same hour with an earlier minute, gives "0".
     * Both inputs need a ':' with numeric parts on each side, or an exception is thrown.
     */
    public static String getHourDifference(String hourCur, String hourClose) {
        String[] curHour = hourCur.split(":"); //第一个参数是标准的时间
        String[] closeHour = hourClose.split(":"); //需要转化的时间
        if (Integer.parseInt(curHour[0]) < Integer.parseInt(closeHour[0])) {
            return "0";
        }
        Double hour = Double.parseDouble(curHour[0]) + Double.parseDouble(curHour[1]) / 60 - (Double.parseDouble(closeHour[0]) + Double.parseDouble(closeHour[1]) / 60);
        if (hour > 0) {
            return hour + "";
        } else {
            return "0";
        }
    }

    public static String formatDateOnly(Date pTime) {
        SimpleDateFormat format = new SimpleDateFormat(datePattern, locale);
        return format.format(pTime);
    }

    /**
     * One pattern is used both to parse and to print, so this normalizes the text to that pattern.
     * On ParseException the input is returned unchanged.
     */
    public static String reformatDate(String strDate, String format) {
        SimpleDateFormat srcFormatter = new SimpleDateFormat(format, locale);
        try {
            Date tmpDate = srcFormatter.parse(strDate);
            return srcFormatter.format(tmpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return strDate;
        }

    }


    /**
     * Only the year of the yyyy-MM-dd text is used. Gregorian rule: years divisible by 400 are
     * leap, other centuries are not, and other years divisible by 4 are leap, so 1900 is not leap
     * and 2000 is.
     */
    public static boolean isLeapYear(String strDate) {
        Date date = parseDateOnly(strDate);
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(GregorianCalendar.YEAR);
        if (year % 400 == 0) {
            return true;
        }
        if (year % 4 == 0) {
            if (year % 100 == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Steps back past × 24 hours from now. A negative past gives a future moment.
     */
    public static Date getPastDate(long past) {
        long aDay = 86400000L;
        Date now = new Date();
        long pastTime = now.getTime() - past * aDay;
        return new Date(pastTime);
    }

    public static String normalizeDateTime(String strDate) {
        return reformatDate(strDate, dateTimePattern);
    }

    public static String getLastDayOfMonth(String curTime) {
        // Expects yyyy-MM-dd text. The prefix "yyyy-MM-" (characters 0–7) is kept, the month is
        // read from characters 5–6, and the last day is appended. February depends on isLeapYear,
        // so the whole string must parse as a date.
        String year = curTime.substring(0, 8);
        int month = Integer.parseInt(curTime.substring(5, 7));
        if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            return year + "31";
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return year + "30";
        }
        return isLeapYear(curTime) ? year + "29" : year + "28";
    }


    /**
     * Counts down to hoursActive hours after beginTime. More than an hour away gives "N小时后", a
     * positive time under an hour gives "N分钟后", and anything else, errors included, gives "即将".
     */
    public static String getRemainingTimeText(String beginTime, String hoursActive) {

        try {
            Date date = parseDateTime(beginTime);
            Date now = new Date();
            int diffTime = Integer.valueOf(hoursActive);

            // Milliseconds left until beginTime plus hoursActive hours, truncated to whole hours.
            // Anything from 0 to 59 minutes left, and overdue times of under an hour, give numHour
            // 0.
            int numHour = (int) ((date.getTime() + diffTime * 1000 * 60 * 60 - now.getTime()) / (60 * 60 * 1000));
            if (numHour > 0) {
                return numHour + "小时后";
            } else if (numHour == 0) {
                // The cast applies to the millisecond difference before dividing by 60,000. For
                // example, 45 min 30 s left gives 45.
                int numMinute = (int) (date.getTime() + diffTime * 1000 * 60 * 60 - now.getTime()) / (60 * 1000);

                if (numMinute > 0) {
                    return numMinute + "分钟后";
                }
            }
            return "即将";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "即将";
    }

    /**
     * Formats the boot moment: the wall clock minus elapsedRealtime.
     */
    public static String formatBootTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(new Date(System.currentTimeMillis()
                - android.os.SystemClock.elapsedRealtime()));
    }

    public static boolean isTimeBefore(String time1, String time2) {
        return isBeforeInPattern(time1, time2, hourMinutePattern);
    }

    /**
     * Backs the date, date-time and hour-minute comparisons. The result is true only when date1 is
     * strictly earlier; equal values give false, and so does a parse failure in either value.
     */
    public static boolean isBeforeInPattern(String date1, String date2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);

        Date d1 = null, d2 = null;
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return d1.before(d2);
    }

    /**
     * Chooses a display form: yyyy-MM-dd for an earlier year, MM-dd or HH:mm otherwise. Unparsable
     * text is returned as given.
     */
    public static String formatSmartTime(String sendTime) {

        long curMillis = System.currentTimeMillis();
        Date curTime = new Date(curMillis);
        String format = dateMinutePattern;                    // 时间显示的格式

        /** 如果系统今年时间和消息的时间一样（即同一年发的消息），不显示年份，否则，显示年份 */
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        String formatResult = sendTime;
        try {
            Date time = formatter.parse(sendTime);
            // getYear counts years from 1900, which still orders correctly.
            if (time.getYear() < curTime.getYear()) {
                formatter = new SimpleDateFormat(datePattern, locale);
                formatResult = formatter.format(time);
            } else {
                // Month and day of month are compared separately. An earlier month shows MM-dd,
                // and so does any smaller day of month. The same month on the same or a later day
                // shows HH:mm.
                if (time.getMonth() < curTime.getMonth() || time.getDate() < curTime.getDate()) {
                    formatter = new SimpleDateFormat(monthDayPattern, locale);
                    formatResult = formatter.format(time);
                } else {
                    formatter = new SimpleDateFormat(hourMinutePattern, locale);
                    formatResult = formatter.format(time);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatResult;

    }

    public static String getCurrentHourMinute() {
        return formatNow(hourMinutePattern);
    }

    public static String millisToDate(long millis) {
        return formatMillis(millis, datePattern);
    }

    /**
     * Compares the yyyy-MM-dd dates at the start of both texts; text after the date is ignored.
     * True when the two dates differ, false when they are the same day or either side does not
     * parse.
     */
    public static boolean isDifferentDay(String date1, String date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        // Trimming lets leading spaces pass. parseDateOnly then reads just the leading yyyy-MM-dd
        // and ignores the rest.
        Date d1 = parseDateOnly(date1.trim());
        Date d2 = parseDateOnly(date2.trim());
        return d1 != null && d2 != null && d1.getTime() != d2.getTime();
    }

    /**
     * 明天上午9点的时间戳
     */
    public static Long getTomorrowNineAmMillis() {
        // add rolls over month and year ends, and the following sets pin the time to 09:00:00.000
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Weekday of a "yyyy年MM月dd日" date as 周一 to 周日, "" when the text does not parse.
     */
    public static String getWeekDayCn(String date) {
        // This parse returns null on mismatch instead of throwing.
        Date day = new SimpleDateFormat("yyyy年MM月dd日", locale).parse(date, new ParsePosition(0));
        if (day == null) {
            return "";
        }
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the array,
        // which starts at 周日.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
