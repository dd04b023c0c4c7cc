/*
 * Date, calendar and device helpers. They return the current month, day and weekday, format the
 * current time, compute month lengths and leap years, and step a "y-m-d" string to the next day.
 * They also check whether a service is running, clear an image folder on external storage, build a
 * cached hashed device id and read asset files as UTF-8 text.
 */
package com.garrotor.api.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {

    /**返回本地当前时间该 月 值、日、周几
     * @return  int[] = {month,day,week}*/
    public static int[] getMonthDayWeek() {
        // Calendar.MONTH is 0-based, so +1 gives 1 to 12. DAY_OF_WEEK is 1 for Sunday, so -1 gives
        // 0 for Sunday through 6 for Saturday.
        int[] now = new int[3];
        Calendar calendar = Calendar.getInstance();
        now[0] = calendar.get(Calendar.MONTH) + 1;
        now[1] = calendar.get(Calendar.DAY_OF_MONTH);
        now[2] = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return now;
    }


    /**按指定格式返回当前时间，如 yyyy-MM-dd 、MM-dd */
    public static String getNowDate(String dataE) {
        // Formats with the default locale and time zone. A malformed pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(dataE);
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String str = df.format(date);
        return str;
    }


    /** 获取本地时间区域  年 */
    public static int getYear() {
        // Reads the year through android.text.format.Time in the zone named "GMT+8" rather than
        // the device default used by the Calendar-based methods here.
        Time now = new Time("GMT+8");
        now.setToNow();
        int year = now.year;
        return year;
    }

    /**获取从今年起三年的年份*/
    public static String[] getYuyueYear() {
        // For a current year Y, the result is {"Y", "Y+1", "Y+2"} as decimal strings.
        int nowYear = getYear();
        String[] yearData = new String[3];
        yearData[0] = nowYear + "";
        yearData[1] = (nowYear + 1) + "";
        yearData[2] = (nowYear + 2) + "";
        return yearData;
    }


    /**
     * 根据年份月份 判断当月有多长天数
     */
    public static int getMonthDays(int month) {
        // Expects month from 1 to 12. February uses the leap status of getYear. Any value outside
        // the two lists, including 0 or 13, also reaches the February branch and gives 28 or 29.
        int nowYear = getYear();
        int days = 28;
        if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            days = 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else if (isLeapYear(nowYear)) {
            days = 29;
        }
        return days;
    }

    /**
     * 判断该月的长度
     */
    public static int getMonthDays(int year, int month) {
        // Same rule as the one-argument overload, but the leap check uses the given year instead
        // of the current one.
        int days = 28;
        if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            days = 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else if (isLeapYear(year)) {
            days = 29;
        }
        return days;
    }


    /**
     * 是否是闰年
     */
    public static boolean isLeapYear(int year) {
        // && binds tighter than ||, so a year is leap when divisible by 4 but not 100, or
        // divisible by 400. 2000 is leap and 1900 is not.
        if (year % 4 == 0 && year % 100 != 0 || year % 100 == 0
                && year % 400 == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取明天的时间的xxx-xx-xx
     */
    public static String getTomorrow(String today) {
        // Expects three integer fields joined by '-'. Fewer fields throw
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException. Leading
        // zeros are accepted by Integer.valueOf.
        String[] date = today.split("-");
        int nowYear = Integer.valueOf(date[0]);
        int nowMonth = Integer.valueOf(date[1]);
        int nowDay = Integer.valueOf(date[2]);
        int tomorrowDay = 0;
        int tomorrowMonth = 0;
        int tomorrowYear = 0;
        // Only the last day of each month rolls over, and day 31 of month 12 also advances the
        // year. A month outside 1 to 12 matches no branch and leaves all three values at 0.
        if (nowMonth == 12) {
            if (nowDay == 31) {
                tomorrowDay = 1;
                tomorrowMonth = 1;
                tomorrowYear = nowYear + 1;
            } else {
                tomorrowDay = nowDay + 1;
                tomorrowMonth = nowMonth;
                tomorrowYear = nowYear;
            }
        } else if (nowMonth == 1 || nowMonth == 3 || nowMonth == 5
                || nowMonth == 7 || nowMonth == 8 || nowMonth == 10) {
            if (nowDay == 31) {
                tomorrowDay = 1;
                tomorrowMonth = nowMonth + 1;
                tomorrowYear = nowYear;
            } else {
                tomorrowDay = nowDay + 1;
                tomorrowMonth = nowMonth;
                tomorrowYear = nowYear;
            }

        } else if (nowMonth == 4 || nowMonth == 6 || nowMonth == 9
                || nowMonth == 11) {
            if (nowDay == 30) {
                tomorrowDay = 1;
                tomorrowMonth = nowMonth + 1;
                tomorrowYear = nowYear;
            } else {
                tomorrowDay = nowDay + 1;
                tomorrowMonth = nowMonth;
                tomorrowYear = nowYear;
            }
        } else if (nowMonth == 2) {
            if (isLeapYear(nowYear)) {
                if (nowDay == 29) {
                    tomorrowDay = 1;
                    tomorrowMonth = 3;
                    tomorrowYear = nowYear;
                } else {
                    tomorrowDay = nowDay + 1;
                    tomorrowMonth = nowMonth;
                    tomorrowYear = nowYear;
                }
            } else {
                if (nowDay == 28) {
                    tomorrowDay = 1;
                    tomorrowMonth = 3;
                    tomorrowYear = nowYear;
                } else {
                    tomorrowDay = nowDay + 1;
                    tomorrowMonth = nowMonth;
                    tomorrowYear = nowYear;
                }
            }
        }
        // Month and day are zero-padded to two digits, but the year is not. Year Y, month 12, day
        // 31 becomes "(Y+1)-01-01", and a zero result prints as "0-00-00".
        if (tomorrowMonth < 10) {// 重新拼成一个完成的日期
            if (tomorrowDay < 10) {
                today = tomorrowYear + "-0" + tomorrowMonth + "-0"
                        + tomorrowDay;
            } else {
                today = tomorrowYear + "-0" + tomorrowMonth + "-" + tomorrowDay;
            }
        } else {
            if (tomorrowDay < 10) {
                today = tomorrowYear + "-" + tomorrowMonth + "-0"
                        + tomorrowDay;
            } else {
                today = tomorrowYear + "-" + tomorrowMonth + "-" + tomorrowDay;
            }
        }
        return today;
    }

    /**
     * 判断服务是否开启.
     *
     * @return true 运行， false 停止.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        // Looks at no more than 30 running services and compares the fully qualified class name
        // exactly. A service beyond that limit is reported as not running.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 清除自己图片缓存的本地文件
     */
    public static boolean clearImgCache(Context context) {
        // Deletes only the direct entries of the fixed path /mnt/sdcard/Sports8. Non-empty
        // subfolders stay. A missing or unlistable folder gives a null listFiles and returns true.
        if (!FileUtils.isSDCardWritable()) {
            Log.e("clearAllCaches", "SD卡不可用，保存失\ufffd?")
            ;return false;
        }
        String imgCachePath = "/mnt/sdcard/Sports8";
        File dir = new File(imgCachePath);
        if (dir == null) return true;
        File[] files = dir.listFiles();
        if (files == null) return true;
        for (File file : files) {
            file.delete();
        }
        return true;
    }


    /**
     * Process-wide cache for getDeviceIdMd5. It is filled on the first successful call and stays
     * empty, so later calls retry, while every attempt fails.
     */
    private static String deviceId = "";

    public static String getDeviceIdMd5(Context context) {
        if (TextUtils.isEmpty(deviceId)) {

            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Prefixing "" turns a null from TelephonyManager into the text "null", so
                // hashCode below never sees null.
                final String tmDevice = "" + tm.getDeviceId();

                final String tmSerial = "" + tm.getSimSerialNumber();

                final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),

                        android.provider.Settings.Secure.ANDROID_ID);

                // The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the
                // device-id hash in the upper 32 bits, ORed with the serial hash after it is
                // widened to long with sign extension.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

                String uniqueId = deviceUuid.toString();

                deviceId = MD5Utils.ecode(uniqueId);

            } catch (Exception e) {

                // A missing permission or service lands here and leaves deviceId empty.
                e.printStackTrace();
            }
        }

        // When no id could be built, a fixed fallback string is returned in place of an empty
        // value, and it is the same for every device.
        return deviceId.isEmpty()?"db216104de9ad3fb82f8d9c8f29fr4dd":deviceId;
    }

    /*
       * 获取assets 中的文件
    */
    public static String getFromAssets(Context context, String fileName) {
        // Reads the whole asset into memory and decodes it as UTF-8. If the asset is missing or
        // reading fails, "" is returned.
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            result = new String(outStream.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
