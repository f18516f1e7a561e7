/*
 * Formats times for display; the long arguments are seconds since the epoch and are multiplied by
 * 1000 to build a Date.
 */
package rjw.net.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description ：时间处理
 */

public class TimeUtils {


    private static final String TAG = "TimeUtils";

    public static String getTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 在这里定义个输出的格式
        return sdf.format(new Date(time * 1000));
    }
    public static String getTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 在这里定义个输出的格式
        return sdf.format(new Date().getTime());
    }

    /**
     * 将秒数格式化为 mm:ss
     */
    public static String getTimeStringYnjd(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // GMT keeps the zone offset out of a duration, so 125 seconds gives "02:05"; hours are
        // dropped, so 3725 seconds also gives "02:05".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date((time) * 1000));
    }


}
