/*
 * String helpers for time-zone labels, date formatting, and converting clock and second strings
 * into minutes or hours and minutes.
 */
package com.calvibex.wodaoleUtils.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Integer division truncates toward zero, so partial hours are lost: 19800000 ms (5.5 h) gives
     * +05:00, -12600000 gives -03:00, and -1800000 gives +00:00 because hour becomes 0.
     */
    public static String getTimeZoneByRawOffset(int rawOffset){
        // 3600000 ms per hour
        int hour = rawOffset / 3600000;
        StringBuilder buf = new StringBuilder(hour < 0 ? "-" : "+");
        int hourAbs = Math.abs(hour);
        if(hourAbs < 10){
            buf.append("0");
        }
        buf.append(hourAbs).append(":00");
        return buf.toString();
    }

    public static String formatDate(Date date, String formatPattern){
        CommonUtils.validateTrue(date != null && StringUtils.isNotBlank(formatPattern), "格式化日期方法参数为空");
        return new SimpleDateFormat(formatPattern).format(date);
    }

    public static String formatDate(Date date, SimpleDateFormat sdf){
        CommonUtils.validateTrue(date != null && sdf != null, "格式化日期方法参数为空");
        return sdf.format(date);
    }
    /**
     * 将得到的日期格式化成"年月日"
     *
     * @return String
     */
    public static String formatDateToStr(String dateStr) {
        // Expects three dash-separated parts and keeps them as written, so "12-03-4" becomes
        // 12年03月4日. Fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] arr = dateStr.split("-");
        return arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
    }

    public static int formatDateToMinute(String time) {
        String[] arr = time.split(":");
        // "08:30" gives 8*60+30 = 510. Any seconds part after a second colon is ignored.
        return Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]);
    }

    public static String[] formatSecondsToHM(String seconds) {
        String[] arr = new String[2];
        // Seconds are truncated to whole minutes and then split, so "3725" gives 62 minutes, which
        // means h is 1 and m is 2.
        int mNum = Integer.parseInt(seconds) / 60;
        int h = mNum / 60;
        int m = mNum - (h * 60);
        arr[0] = String.valueOf(h);
        arr[1] = String.valueOf(m);
        return arr;
    }
}
