/*
 * Date-string helpers built on the core DateUtil, reusing its DATE_FORMAT and getFormatDateTime.
 * Both converters log the problem and return the input unchanged when it cannot be handled.
 */
package com.cc.zxy.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import core.eamp.cc.base.utils.LogUtil;

/**
 * 资讯列表等处用的日期格式化。getCurrentDate、getCurrentDateTime2 等沿用 core 的 DateUtil。
 */
public class DateUtil extends core.eamp.cc.base.utils.DateUtil {

    /**
     * "yyyy-MM-dd ..." 形式的日期字符串去掉年份和时间，得到 "MM-dd"；解析失败返回原串。
     */
    public static String getDateStringByDateStringNOYearNOTime(String datestr) {
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe.
            // parse() stops after the pattern and ignores trailing text, which drops the time
            // part. A null input throws inside the try and is returned as null.
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(datestr);
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        } catch (Exception e) {
            LogUtil.e("DateUtil", "日期格式异常" + e.getMessage());
            return datestr;
        }
    }

    /**
     * 毫秒时间戳(可为 "1.5E12" 这样的数字串)转成 "yyyy-MM-dd"；不是数字时返回原串。
     */
    public static String timeToDateToString(String time) {
        try {
            // Parsing through Double accepts both plain digits and exponent forms such as
            // "1.5E12". longValue() truncates any fraction.
            long millis = Double.valueOf(time).longValue();
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(millis));
        } catch (Exception e) {
            LogUtil.e("DateUtil", "时间戳格式异常" + e.getMessage());
            return time;
        }
    }

    /**
     * 按给定格式返回今天，例如 "dd"
     */
    public static String getToday(String format) {
        return getFormatDateTime(new Date(), format);
    }
}
