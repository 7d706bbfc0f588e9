/*
 * Parses server time text into a Date and renders timestamps as day-relative labels for lists and
 * chat. parse is the shared entry point. It tries an all-digit epoch value first, then each entry
 * of PATTERNS strictly, and returns null on failure; getDate turns that null into the current
 * time, while getFormatTime shows the raw text instead. Every display method classifies a
 * timestamp through daysBefore, which compares local midnights, and through isThisYear. Both read
 * the device clock and default time zone at call time, so the same input renders differently once
 * the day changes.
 */
package com.almetor.babysafety_teacher.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 服务端时间文本的解析，以及列表、聊天里"今天/昨天"形式的时间显示
 */
public class CusDateFormatter {

    /**
     * Tried in order. A pattern only wins if it consumes the whole text, so a shorter pattern
     * never matches a longer text; the order only decides how many attempts run.
     */
    private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

    /**
     * 解析服务端时间："yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"，
     * 或纯数字的纪元秒（13位以上按毫秒）。
     *
     * @return 解析结果；null或无法解析时为当前时间
     */
    public static Date getDate(String text) {
        Date date = parse(text);
        return date == null ? new Date() : date;
    }

    /**
     * @return null表示无法解析
     */
    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        // All-digit text is an epoch value: 13 or more digits are taken as milliseconds, fewer as
        // seconds, so "1500000000" becomes 1500000000000 ms while "1500000000000" is used as is.
        if (s.matches("\\d+")) {
            try {
                // More digits than a long can hold makes parseLong throw, which maps to null.
                long value = Long.parseLong(s);
                return new Date(s.length() >= 13 ? value : value * 1000L);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            // A new formatter per attempt, since SimpleDateFormat keeps mutable state. Non-lenient
            // mode rejects out-of-range fields such as month 13 instead of rolling them over.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // With a ParsePosition, parse stops at the first unusable character instead of
            // throwing. Requiring the index to reach the end rejects trailing text: "2020-01-02x"
            // parses as "yyyy-MM-dd" up to index 10 of 11, so it is refused.
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * 列表里服务端时间的显示：带时分的时间为"今天 HH:mm"、"昨天 HH:mm"、今年"MM-dd HH:mm"、
     * 其它"yyyy-MM-dd"；只有日期的文本显示"今天"、"昨天"或日期。无法解析时原样返回。
     */
    public static String getFormatTime(String dateline) {
        Date date = parse(dateline);
        if (date == null) {
            // Unparseable text is returned unchanged, and null becomes "".
            return dateline == null ? "" : dateline;
        }
        // dateline is non-null here because parse succeeded. Epoch numbers, or any text with a
        // colon, count as having a time of day; "2020-01-02" gets only a day label.
        boolean hasTime = dateline.trim().matches("\\d+") || dateline.contains(":");
        int days = daysBefore(date.getTime());
        if (!hasTime) {
            return days == 0 ? "今天" : days == 1 ? "昨天" : format("yyyy-MM-dd", date.getTime());
        }
        return getFormatterTime(date.getTime());
    }

    /**
     * "今天 HH:mm"、"昨天 HH:mm"、今年"MM-dd HH:mm"、其它"yyyy-MM-dd"
     */
    public static String getFormatterTime(long millis) {
        // A future time gives a negative count, skips both day labels and falls through to the
        // year check.
        int days = daysBefore(millis);
        if (days == 0) {
            return "今天 " + format("HH:mm", millis);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", millis);
        } else if (isThisYear(millis)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * 聊天消息的时间："今天 HH:mm"、"昨天 HH:mm"、其它"yyyy-MM-dd HH:mm"
     */
    public static String getFormatterTime2(long millis) {
        int days = daysBefore(millis);
        if (days == 0) {
            return "今天 " + format("HH:mm", millis);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * 会话列表的短时间：今天"HH:mm"、"昨天"、今年"MM-dd"、其它"yyyy-MM-dd"
     */
    public static String getFormatterTime3(long millis) {
        int days = daysBefore(millis);
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(millis)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 与今天相差的自然日数：今天为0，昨天为1，未来的时间为负数
     */
    private static int daysBefore(long millis) {
        // Both sides are cut to local midnight, so the result counts calendar days rather than
        // 24-hour spans: 23:59 yesterday against 00:01 today gives 1.
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(millis);
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        // 夏令时切换日的长度不是24小时，四舍五入到整天
        return (int) Math.round(diff / 86400000d);
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Compares calendar years in the default time zone, so 31 Dec of last year fails even if it
     * was hours ago.
     */
    private static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }
}
