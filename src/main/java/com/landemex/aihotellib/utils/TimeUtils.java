package com.landemex.aihotellib.utils;

/**
 * 时间工具类
 *
 */
public final class TimeUtils {
    public static final TimeUtils INSTANCE;

    static {
        TimeUtils timeUtils = new TimeUtils();
        INSTANCE = timeUtils;
    }

    /**
     * Formats a millisecond duration as years, days, hours and minutes, omitting leading zero
     * units. Example: 90061000 ms gives 1天1小时1分钟; under one hour only minutes appear. Years are
     * counted as 365 days, and seconds are truncated.
     */
    public final String getTimeFormat(long timeMills) {
        StringBuffer result = new StringBuffer();
        long mills = timeMills / (long)1000;
        long min = mills / (long)60;
        long hour = min / (long)60;
        if (hour > (long)0) {
            min %= (long)60;
            long days = hour / (long)24;
            if (days > (long)0) {
                hour %= (long)24;
                long years = days / (long)365;
                if (years > (long)0) {
                    days %= (long)365;
                    result.append(years).append("年");
                }

                result.append(days).append("天");
            }

            result.append(hour).append("小时");
        }

        result.append(min).append("分钟");
        String timeFormat = result.toString();
        return timeFormat;
    }
}
