/*
 * Turns a yyyy-MM-dd HH:mm:ss string into epoch milliseconds in the default time zone.
 */
package com.pelmeria.camera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * 会员到期时间 yyyy-MM-dd HH:mm:ss 转毫秒时间戳，空或无法解析时为 0
     */
    public static long getStringToDate(String time) {
        try {
            // A fresh formatter per call means threads share no formatter state; unparseable text,
            // including an empty string, yields 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
