/*
 * Helpers to parse, format, label and compare dates held as strings, mostly "yyyy-MM-dd". A fresh
 * SimpleDateFormat is built on every call, in the default locale and time zone. Most methods catch
 * parse failures and return null, "", false or 0 instead of throwing. The relative labels and
 * range checks compare against the device clock at call time. The passport checks build on
 * parseCalendar.
 */
package com.caltarel.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.TextUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * Month and day are zero-padded to two digits and the year is left as given. For example month
     * 3 and day 7 give "03月07日".
     */
    public static String formatChineseDate(int year, int month, int day) {
        String monthStr = month < 10 ? "0" + month: month + "";
        String dayStr = day < 10 ? "0" + day : day + "";
        return year + "年" + monthStr + "月" + dayStr + "日";
    }

    /**
     * 将字符串date按format解析后转换为yyyy-MM-dd-HH-mm-ss格式，返回其中的各个数值。
     * 解析失败或结果少于三项时返回null
     */
    public static int[] parseDateParts(String date, String format) {
        // The converted text is written back into the format parameter. Turning every field into
        // dash-separated numbers lets one split yield up to six ints. For example "08:30" with
        // "HH:mm" parses on the epoch day and becomes "1970-01-01-08-30-00", giving six values.
        format = convertDateFormat(date, format, "yyyy-MM-dd-HH-mm-ss");
        String[] split = format.split("-");
        // A failed conversion returns "", which splits into a single element, so this check turns
        // a failure into null.
        if (split.length < 3) {
            return null;
        }
        int[] res = new int[split.length];

        for (int i = 0; i < split.length; i++) {
            res[i] = Integer.valueOf(split[i]);
        }

        return res;
    }

    /**
     * Null or empty input and parse failures give null. Because the catch takes any Exception, an
     * invalid pattern also gives null.
     */
    public static Date parseDate(String str, String format) {
        if (TextUtil.isEmpty(str)) {
            return null;
        }

        Date date = null;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            date = dateFormat.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 获取指定时间格式的日期
     */
    public static String formatDate(Long time, String format) {

        try {
            // Unboxing a null time throws inside the try, so a null time or an invalid pattern
            // returns "".
            return new SimpleDateFormat(format).format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Year, month and day are read from fixed positions 0-4, 5-7 and 8-10, so the input must be
     * zero-padded like "yyyy-MM-dd". The separator characters are never checked. A null, short or
     * non-numeric string throws inside the try, and this returns "".
     */
    public static String getChineseWeekday(String dateStr) {
        String str = "";
        String weekday = "";
        if ("".equals(dateStr)) {
            return "";
        }
        try {
            int year = Integer.valueOf(dateStr.substring(0, 4));
            // Calendar months are 0-based, so the parsed month is reduced by one.
            int month = Integer.valueOf(dateStr.substring(5, 7)) - 1;
            int day = Integer.valueOf(dateStr.substring(8, 10));
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one maps Sunday to
            // case 0, which gives "日".
            switch (c.get(Calendar.DAY_OF_WEEK) - 1) {
                case 1:
                    weekday = "一";
                    break;
                case 2:
                    weekday = "二";
                    break;
                case 3:
                    weekday = "三";
                    break;
                case 4:
                    weekday = "四";
                    break;
                case 5:
                    weekday = "五";
                    break;
                case 6:
                    weekday = "六";
                    break;
                case 0:
                    weekday = "日";
                    break;
            }
            str = "星期" + weekday;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns "今天", "昨天" or "前天" when dateStr matches today, yesterday or the day before,
     * otherwise "". The test compares text with a zero-padded "yyyy-MM-dd" string, so an unpadded
     * month such as "3" never matches.
     */
    public static String getPastDayLabel(String dateStr) {
        Date dateCur = new GregorianCalendar().getTime();

        String selected;
        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "今天";
        }

        // Each offset starts from a new calendar, so the -1 and -2 offsets do not add up.
        // Calendar.add carries across month and year boundaries.
        GregorianCalendar giCalendar = new GregorianCalendar();
        giCalendar.add(Calendar.DATE, -1);

        dateCur = giCalendar.getTime();
        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "昨天";
        }

        giCalendar = new GregorianCalendar();
        giCalendar.add(Calendar.DATE, -2);

        dateCur = giCalendar.getTime();

        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "前天";
        }

        return "";
    }

    /**
     * Mirrors getPastDayLabel going forward, returning "今天", "明天" or "后天". It follows the same
     * exact-text matching.
     */
    public static String getFutureDayLabel(String dateStr) {
        Date dateCur = new GregorianCalendar().getTime();

        String selected;
        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "今天";
        }

        GregorianCalendar giCalendar = new GregorianCalendar();
        giCalendar.add(Calendar.DATE, 1);

        dateCur = giCalendar.getTime();
        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "明天";
        }

        giCalendar = new GregorianCalendar();
        giCalendar.add(Calendar.DATE, 2);

        dateCur = giCalendar.getTime();

        selected = new SimpleDateFormat("yyyy-MM-dd").format(dateCur);
        if (selected.equals(dateStr)) {
            return "后天";
        }

        return "";
    }

    /**
     * 比较日期是否在今天之前。
     * 若输入日期的时间戳加一天仍小于当前时间戳，则返回true。
     * 传入今天时false，传入今天之前true
     *
     * @param dateStr yyyy-MM-dd格式的日期 字符串
     */
    public static boolean isBeforeYesterday(String dateStr) {
        try {
            long now = System.currentTimeMillis();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = df.parse(dateStr);
            // The parsed date is local midnight, and adding 24 hours reaches the next midnight.
            // For yesterday that moment is today's midnight, which is already past, so the result
            // is true. Only ParseException is caught, so dateStr must not be null.
            return now - (date.getTime() + 24 * 60 * 60 * 1000) > 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取输入日期和当前日期的先后关系
     * @param dateStr 输入日期字符串，yyyy-MM-dd格式
     * @return 如果dateStr在当前日期之前，返回 true，否则返回false
     */
    public static boolean isPastDate(String dateStr) {
        try {
            long now = System.currentTimeMillis();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // The parser is lenient by default and ignores text after a valid date, so
            // out-of-range fields roll over instead of failing.
            Date date = df.parse(dateStr);
            // Compares against local midnight of today, so today itself is not past.
            return date.before(df.parse(df.format(new Date(now))));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当前日期和输入日期的时间比较
     * @param dateTimeStr 格式为yyyy-MM-dd hh:mm:ss格式
     * @return 若输入时间在当前时间之前，返回true，否则false
     */
    public static boolean isPastDateTime(String dateTimeStr) {
        try {
            long now = System.currentTimeMillis();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The pattern is 24-hour "HH". The comparison is in milliseconds, and an input equal
            // to the current instant gives false.
            Date date = df.parse(dateTimeStr);
            return now - date.getTime() > 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWithin190DaysAhead(String dateStr) {
        try {
            long now = System.currentTimeMillis();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = df.parse(dateStr);
            // The 190L literal keeps the product in long arithmetic: 190 × 86,400,000 =
            // 16,416,000,000, which is beyond the int range. Any past date also gives true.
            return now + 190L * 24 * 60 * 60 * 1000 - date.getTime() > 0 ;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWithinBookingWindow(String dateStr) {
        try {
            long now = System.currentTimeMillis();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = df.parse(dateStr);
            // 日期在190天之后且在270天之内
            return (now + 190L * 24 * 60 * 60 * 1000 - date.getTime() < 0) && (now + 270L * 24 * 60 * 60 * 1000 - date.getTime() > 0);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按srcFormat解析date并以destFormat格式返回，空值或0000-00-00返回空串
     */
    public static String convertDateFormat(String date, String srcFormat, String destFormat) {
        // Only ParseException is caught, so an invalid srcFormat or destFormat pattern throws to
        // the caller.
        if (TextUtil.isEmpty(date) || TextUtils.equals(date, "0000-00-00")) {
            return "";
        }
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(srcFormat);
            return new SimpleDateFormat(destFormat).format(format1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 日期格式转化，以英文Locale解析源日期字符串。
     */
    public static String convertDateFormatEnglish(String date, String srcFormat, String destFormat) {

        if (TextUtil.isEmpty(date)) {
            return "";
        }
        try {
            return new SimpleDateFormat(destFormat).format(new SimpleDateFormat(srcFormat, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 将yyyy-MM-dd格式的字符串转成Calendar，支持0000-00-00, ""等情况
     */
    @Nullable
    public static Calendar parseCalendar(@Nullable String dateStr) {
        // 非法的date字符串
        if (dateStr == null || TextUtil.isEmpty(dateStr) || TextUtils.equals("0000-00-00", dateStr))
            return null;
        // Fewer than three parts, such as "2020-05", gives null. Extra parts beyond the third are
        // ignored.
        String[] split = dateStr.split("-");
        if (split.length < 3)
            return null;
        try {
            // The time of day stays as the current time from getInstance. The lenient calendar
            // rolls an out-of-range day forward, for example day 31 in a 30-day month becomes the
            // 1st of the next month. A non-numeric part is caught and gives null.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(split[0]));
            // Calendar的月从0开始
            calendar.set(Calendar.MONTH, Integer.valueOf(split[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(split[2]));
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取指定时间的毫秒数
     */
    public static long parseTimeMillis(String date, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        try {
            // A parse failure gives 0. The caller cannot tell that apart from the epoch instant.
            return f.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 获取星期几
     */
    public static String getWeekdayName(int dayOfWeek) {
        // Uses Calendar.DAY_OF_WEEK numbering, with 1 as Sunday. Out-of-range values give the text
        // "数据不合法" rather than null.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "数据不合法";
        }

        String msg = null;
        switch (dayOfWeek) {
            case 1:
                msg = "星期日";
                break;
            case 2:
                msg = "星期一";
                break;
            case 3:
                msg = "星期二";
                break;
            case 4:
                msg = "星期三";
                break;
            case 5:
                msg = "星期四";
                break;
            case 6:
                msg = "星期五";
                break;
            case 7:
                msg = "星期六";
                break;
        }
        return msg;
    }

    /** A passport expiry date (yyyy-MM-dd) that is missing or less than six months from today (no visa then). */
    public static boolean isExpireDateInvalid(String expireDate) {
        // A null or unparseable expiry counts as invalid. Adding six months clamps the day to the
        // target month's length, so from the 31st it can land on the last day of a shorter month.
        Calendar expire = parseCalendar(expireDate);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, 6);
        return expire == null || expire.before(limit);
    }

    /** A passport with six to nine months left: the visa goes ahead after a warning. */
    public static boolean isExpiringSoon(String expireDate) {
        // The invalid check runs first. It fails for a null expire, so expire.before is reached
        // only with a parsed date and leaves expiries from six to nine months out.
        Calendar expire = parseCalendar(expireDate);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, 9);
        return !isExpireDateInvalid(expireDate) && expire.before(limit);
    }
}
