package com.app.baseframe.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：时间工具类
 */
public class TimeUtil {

    /**
     * 把时间字符串按 pattern 解析为毫秒时间戳
     *
     * @param dateString 时间字符串，如 2021-01-01 12:00:00
     * @param pattern    格式，如 yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败返回 0
     */
    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            Date date = dateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
