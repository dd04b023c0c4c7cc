/*
 * Parses and formats date strings with SimpleDateFormat, using pattern constants kept here. Each
 * call builds a new SimpleDateFormat, so no formatter instance is shared between calls. Failures
 * fall back instead of throwing: parsing gives null, and the converters return their input or 0.
 * The display helpers are built from getDateByFormat and getStringByFormat.
 */
package com.ixtaro.tennis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    /** 与服务器交换日期用的格式，如20170801 */
    public static final String dateFormatYMd2 = "yyyyMMdd";
    public static final String dateFormatMDHm = "MM-dd HH:mm";
    public static final String dateFormatMD = "MM/dd";
    public static final String dateFormatHM = "HH:mm";

    /**
     * 按格式解析，解析不了返回null
     */
    public static Date getDateByFormat(String strDate, String format) {
        try {
            // Uses the default locale and time zone, leniently. Trailing text is ignored, and an
            // out-of-range month such as 13 rolls into the next year. A null strDate or a bad
            // pattern throws inside the try and also yields null.
            return new SimpleDateFormat(format).parse(strDate);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按格式输出，date为null时返回""
     */
    public static String getStringByFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 日期字符串由fromFormat转为toFormat，如20170801 -> 2017年08月01日；解析不了原样返回
     */
    public static String dateToStamp(String date, String fromFormat, String toFormat) {
        Date d = getDateByFormat(date, fromFormat);
        // Falls back to the input itself, so "abc" comes back as "abc" and a null date comes back
        // as null, not "".
        return d == null ? date : getStringByFormat(d, toFormat);
    }

    /**
     * "yyyy-MM-dd HH:mm"转为毫秒时间戳，解析不了为0
     */
    public static long dateToStamp(String date) {
        Date d = getDateByFormat(date, dateFormatYMDHM);
        // A failed parse gives 0, the same value as the epoch instant.
        return d == null ? 0 : d.getTime();
    }

    /**
     * 账单分组头：2016-10-14 15:27:24 -> 2016年10月
     */
    public static String dateToStamp21(String time) {
        // Input that does not parse as yyyy-MM-dd HH:mm:ss is returned unchanged, and so is the
        // input to dateToStamp3.
        return dateToStamp(time, dateFormatYMDHMS, "yyyy年MM月");
    }

    /**
     * 账单条目时间：2016-10-14 15:27:24 -> 10-14 15:27
     */
    public static String dateToStamp3(String time) {
        return dateToStamp(time, dateFormatYMDHMS, dateFormatMDHm);
    }

    /**
     * 聊天时间：当天的只显示时分，其余显示到分钟
     */
    public static String getStrDateTimp(String time) {
        Date d = getDateByFormat(time, dateFormatYMDHMS);
        if (d == null) {
            return time;
        }
        String day = getStringByFormat(d, dateFormatYMD);
        // Compares calendar days as yyyy-MM-dd strings in the default zone. A time earlier today
        // shows as HH:mm, such as 08:30; one from yesterday shows the full yyyy-MM-dd HH:mm.
        if (day.equals(getStringByFormat(new Date(), dateFormatYMD))) {
            return getStringByFormat(d, dateFormatHM);
        }
        return getStringByFormat(d, dateFormatYMDHM);
    }
}
