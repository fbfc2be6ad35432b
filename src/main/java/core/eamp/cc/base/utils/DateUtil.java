/*
 * Static helpers that format, parse and compare java.util.Date values and millisecond timestamps,
 * all through SimpleDateFormat or Calendar in the device's default time zone. Most parsing helpers
 * catch their own exceptions, print the stack trace and fall back to null, zero, an empty string
 * or the current time, so callers must check the result rather than catch. getIsNight and
 * getMessageTimestamp are built on the other helpers. getIsNight joins today's date with two clock
 * times and compares their offsets in seconds. getMessageTimestamp scales a timestamp to
 * milliseconds and then tests same day, yesterday, same week and same year, in that order, to pick
 * a label. Each method creates its own formatter, so no formatter is shared between calls.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

	/**
	 * Pattern used by getDateOneWeekAge and getDateOneMonthAge.
	 */
	public final static String DATE_FORMAT = "yyyy-MM-dd";
	public final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * strang and end are "HH:mm" clock times for today; the result is "day" when the current time
	 * lies between them inclusive, otherwise "night".
	 */
	public static String getIsNight(String strang,String end ) {

		String nowtime = DateUtil.getCurrentDateTime();
		// s is the start time minus now, in seconds, so it is zero or negative once the start time
		// has passed; ":00" completes the seconds field that the default pattern of StringToDate
		// needs.
		long s = DateUtil.getDiffByDate(DateUtil.StringToDate(nowtime, null), DateUtil.StringToDate(DateUtil.getCurrentDate() + " "+strang+":00", null));
		// e is the end time minus now, so it stays zero or positive until the end time is reached.
		// If either string fails to parse, getDiffByDate catches the exception and yields 0.
		long e = DateUtil.getDiffByDate(DateUtil.StringToDate(nowtime, null), DateUtil.StringToDate(DateUtil.getCurrentDate() + " "+end+":00", null));
		String dayOrNight = "day";
		// Example: start "06:00", end "18:00", now 12:00 gives s = -21600 and e = 21600, so "day".
		// Because both times are on the same date, an end earlier than the start always yields
		// "night".
		if(s<=0 && e>=0){
			dayOrNight = "day";
		}else{
			dayOrNight="night";
		}

		return dayOrNight;
	}

	public static String getMessageTimestamp(Context context, long timestamp) {

		// The digit count decides the scale: 13 digits is treated as milliseconds, so a 10-digit
		// seconds value is multiplied by 1000 and a 16-digit value is divided by 1000.
		int timelen = String.valueOf(timestamp).length();
		if(timelen<13){
			//不足13位补位
			int appendTime = 13-timelen;
			for(int i=0;i<appendTime;i++){
				timestamp = timestamp * 10;
			}
		}else if(timelen>13){
			int plusTime = timelen-13;
			for(int i=0;i<plusTime;i++){
				timestamp = timestamp / 10;
			}
		}

		// Time-of-day suffix with a leading space; the "hh:mm " pattern is turned into "HH:mm " so
		// the output uses 24-hour time.
		String messageDate = " "
				+ accountFor24HourTime(context, new SimpleDateFormat("hh:mm ")).format(timestamp);

		if (isSameDay(timestamp)) {
			return accountFor24HourTime(context, new SimpleDateFormat("hh:mm ")).format(timestamp);
		}

		// Checked before isSameWeek, so yesterday gets the "昨天" label even when it falls in the
		// current week.
		if (isYesterday(timestamp)) {
			return "昨天" + messageDate;
		}

		// Same week: abbreviated weekday name from the platform formatter, then the time.
		if (isSameWeek(timestamp)) {
			return DateUtils.formatDateTime(context, timestamp,
					DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY)
					+ messageDate;
		}

		// Same year: abbreviated month and day without the year, then the time.
		if (isSameYear(timestamp)) {
			return DateUtils.formatDateTime(
					context,
					timestamp,
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_NO_YEAR)
					+ messageDate;
		}

		// Older than the current year: the full date with the year, then the time.
		return DateUtils.formatDateTime(
				context,
				timestamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)
				+ messageDate;
	}

	/**
	 * 判断是否是当天
	 *
	 * @param time
	 * @return
	 */
	private static boolean isSameDay(long time) {
		// "D, y" is the day of the year and the year, so two instants match only on the same
		// calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat("D, y");
		return sdf.format(time).equals(sdf.format(System.currentTimeMillis()));
	}

	/**
	 * 判断是否是同一周
	 *
	 * @param time
	 * @return
	 */
	private static boolean isSameWeek(long time) {
		// "w, y" pairs week-of-year with the calendar year; matching strings mean the same week
		// number in the same year.
		SimpleDateFormat sdf = new SimpleDateFormat("w, y");
		return sdf.format(time).equals(sdf.format(System.currentTimeMillis()));
	}

	/**
	 * 判断是否是同一年
	 *
	 * @param time
	 * @return
	 */
	private static boolean isSameYear(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("y");
		return sdf.format(time).equals(sdf.format(System.currentTimeMillis()));
	}

	/**
	 * 判断是否是昨天
	 *
	 * @param time
	 * @return
	 */
	private static boolean isYesterday(long time) {
		// The day-of-year paired with the year is compared with that of the day before today.
		Calendar yesterday = Calendar.getInstance();
		// Calendar subtracts one day, rolling back over month and year boundaries.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("D, y");
		return sdf.format(time).equals(sdf.format(yesterday.getTime()));
	}

	/**
	 * Returns a 24 hour version of the pattern: replaces 'h' with 'H'
	 * and drops the AM/PM marker.
	 *
	 * @param context
	 * @param sdf
	 * @return
	 */
	public static SimpleDateFormat accountFor24HourTime(Context context, SimpleDateFormat sdf) {
		// Only the pattern is read; for example "hh:mm a" becomes "HH:mm". replaceAll takes a
		// regular expression, so " a" removes a space followed by the letter a.
		return new SimpleDateFormat(sdf.toPattern().replace('h', 'H').replaceAll(" a", ""));
	}
	/**
	 *
	 * 将Double类型时间戳转换为Long类型
	 *
	 * @param value
	 * @return
	 */
	public static Long DoubleToLong(Double value) {

		// longValue truncates toward zero, dropping any fractional milliseconds.
		Long l_value = new Double(value).longValue();
		return l_value;
	}

	/**
	 *
	 * 获取格式化当前日期字符串-yyyy-MM-dd
	 *
	 * @return
	 */
	public static String getCurrentDate() {

		return getFormatDateTime(new Date(), "yyyy-MM-dd");
	}

	/**
	 *
	 * 获取格式化当前日期字符串-yyyy-MM-dd HH:mm:ss
	 *
	 * @return
	 */
	public static String getCurrentDateTime() {

		return getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 *
	 * 获取格式化当前日期字符串-yyyyMMddHHmmss
	 *
	 * @return
	 */
	public static String getCurrentDateTime1() {

		return getFormatDateTime(new Date(), "yyyyMMddHHmmss");
	}

	/**
	 *
	 * 获取格式化当前日期字符串-yyyyMMddHHmmssSSS
	 *
	 * @return
	 */
	public static String getCurrentDateTime2() {

		return getFormatDateTime(new Date(), "yyyyMMddHHmmssSSS");
	}

	/**
	 *
	 * 获取格式化年月日时分
	 *
	 * @return
	 */
	public static String getCurrentYMDHMDateTime() {

		return getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm");
	}



	/**
	 *
	 * 返回指定时间格式或者字符串
	 *
	 * @param time
	 * @return
	 */
	public static String getFormatDateTime(Date time, String dateFormat) {

		String timestmp = "";
		// Formats in the default locale and default time zone of the device.
		DateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
		timestmp = df.format(time);
		return timestmp;
	}

	/**
	 *
	 * 返回指定字符串yyyy-MM-dd HH:mm:ss格式的时间
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static String getFormatDateString(String date) {

		Date date1 = null;
		// The result of this method and the three parse-and-format methods that follow has the
		// same pattern as the input, so each one only normalises the text; for example unpadded
		// fields such as "8:3:9" come back zero-padded as "08:03:09".
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); //加上时间
		try {
			date1 = timeformat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeformat.format(date1);
	}

	/**
	 *
	 * 返回指定字符串yyyyMMddHHmmss格式的时间
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static String getFormatDateString1(String date) {

		Date date1 = null;
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()); //加上时间
		try {
			date1 = timeformat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeformat.format(date1);
	}

	/**
	 *
	 * 返回指定字符串yyyy-mm-dd HH:mm格式的时间
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static String getFormatDateHMString(String date) {

		Date date1 = null;
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()); //加上时间
		try {
			date1 = timeformat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeformat.format(date1);
	}

	/**
	 *
	 * 返回指定字符串yyyy-mm-dd格式的时间
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static String getFormatDateYMDString(String date) {

		Date date1 = null;
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			date1 = timeformat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeformat.format(date1);
	}

	/**
	 *
	 * 返回yyyyMMdd时间的字符串
	 *
	 * @return
	 */
	public static String getFormatDateYMDString(Date date) {

		// Compact eight-digit form with no separators.
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMdd");
		return timeformat.format(date);
	}


	/**
	 *
	 * 获取两个时间相差的秒数
	 *
	 * @param date_str
	 * @param other_date
	 * @return
	 */
	public static long getDiff(String other_date, String date_str) {

		long diff = 0;
		Date d1 = null, d2 = null;
		// The result is the absolute difference in whole seconds, so argument order does not
		// matter. If either string fails to parse, diff keeps its value of 0.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			d1 = df.parse(other_date);
			d2 = df.parse(date_str);
			diff = d2.getTime() - d1.getTime();
			diff = diff / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(diff);
	}

	/**
	 * @param dBegin
	 * @param dEnd
	 * @return
	 */
	public static long getDiffByDate(Date dBegin, Date dEnd) {

		long diff = 0;

		try {
			// Signed: positive when dEnd is later than dBegin. Integer division truncates toward
			// zero, so 1999 ms gives 1 s. A null argument throws inside the try block, and the
			// method returns 0.
			diff = dEnd.getTime() - dBegin.getTime();
			diff = diff / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	/**
	 * @param dNow
	 * @return
	 */
	public static long getDiffByDate(Date dNow) {

		long diff = 0;

		try {

			Date date = new Date(System.currentTimeMillis());

			// Positive when dNow is in the past.
			diff = date.getTime() - dNow.getTime();
			diff = diff / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	/**
	 *
	 * 根据时间戳返回HH:MM:SS
	 *
	 * time 时间戳
	 *
	 * @return
	 */
	public static String getHHMMSSByTime(long time) {

		Date date = new Date(time);
		// Formats the time of day only, in 24-hour form; the date part of the timestamp is
		// ignored.
		DateFormat datestr = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		return datestr.format(date);
	}

	public static String getTimeFormat(String date_str, String Format) {

		// date_str must be a decimal millisecond count. A NumberFormatException from
		// Long.parseLong is not caught here.
		Date date = new Date(Long.parseLong(date_str));
		DateFormat datestr = null;
	//	新建SimpleDateFormat对象并指定格式
		datestr = new SimpleDateFormat(Format, Locale.getDefault());
		return datestr.format(date);
	}



	public static String getTimeFormat(long  date_str, String Format) {

		Date date = new Date(date_str);
		DateFormat datestr = null;
	//	新建SimpleDateFormat对象并指定格式
		datestr = new SimpleDateFormat(Format, Locale.getDefault());
		return datestr.format(date);
	}
	/**
	 *
	 * 获取时间相差的秒数
	 *
	 * @param other_date
	 * @param date_str
	 * @return
	 */
	public static long getDiffForYMDHM(String other_date, String date_str) {

		long diff = 0;
		Date d1 = null, d2 = null;

		// Minute precision, so a successful result is a signed multiple of 60 seconds; for example
		// 10:00 to 10:30 gives 1800.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		try {
			d1 = df.parse(other_date);
			d2 = df.parse(date_str);

			diff =d2.getTime() - d1.getTime();
			diff = diff / 1000;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	/**
	 *
	 * 获取明天此刻的时间
	 *
	 * @return
	 */
	public static Date nextDate() {

		Calendar calendar = Calendar.getInstance();
		// The time of day is kept; only the date moves forward.
		calendar.add(Calendar.DAY_OF_MONTH, 1); // 将日期加1天
		return calendar.getTime();
	}

	/**
	 *
	 * 获取几天后的日期
	 *
	 * @param nowDate
	 * @param next
	 * @return
	 */
	public static Date getTheNextDay(String nowDate, int next) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date today = null;
		try {

			today = formatter.parse(nowDate.trim());
			// 24L forces long arithmetic, so next = 2 adds 172,800,000 ms. The step is a fixed
			// 86,400,000 ms per day, not a calendar day. On parse failure today stays null and
			// null is returned.
			long Time = today.getTime() + next * 24L * 60 * 60 * 1000;
			today.setTime(Time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return today;
	}

	/**
	 *
	 * 获取n秒后的时间
	 * @param date
	 * @param second
	 * @return
	 */
	public static Date getNextSecondDate(Date date,int second) {

		try {
			// A null date throws inside the try block, and the same null date is returned.
			long Time = date.getTime() + second * 1000;
			return new Date(Time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}


	/**
	 *
	 * 获取下周几
	 *
	 * nextWeek date
	 *
	 * @param nextWeek
	 * @return
	 */
	public static int getTheNextDayWeek(Date nextWeek) {

		Calendar c = Calendar.getInstance();
		c.setTime(nextWeek);
		// Calendar numbers Sunday as 1 through Saturday as 7, so the result runs from 0 for Sunday
		// to 6 for Saturday.
		int dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		return dayForWeek;
	}

	/**
	 *
	 * 获取N天后的日期
	 *
	 * num 距离间隔
	 *
	 * @return
	 */
	public static Date preDay(int num) {

		//当前系统时间 
		java.util.Calendar calendar = Calendar.getInstance();
		// A negative num moves the date back; the time of day is kept.
		calendar.add(Calendar.DAY_OF_MONTH, num); // 将日期加N天 

		return calendar.getTime();
	}

	/**
	 *
	 * 获取时间相差的天数yyyy-MM-dd
	 *
	 * @param other_date
	 * @param now_date
	 * @return
	 */
	public static int getBetweenDay(String other_date, String now_date) {

		long diff = 0;
		Date d1 = null, d2 = null;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		try {
			d1 = df.parse(other_date);
			d2 = df.parse(now_date);

			diff = d2.getTime() - d1.getTime();
			// Whole days, signed and truncated toward zero; for example two dates three days apart
			// give 3 when now_date is later. A parse failure returns 0.
			diff = diff / (60 * 60 * 24 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return (int) diff;
	}
	
	/**
	 *
	 * 指定字符串 返回指定Date yyyy-MM-dd
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static Date StringToDate(String date) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date statime = null;
		try {
			// Returns null when the text does not match yyyy-MM-dd.
			statime = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statime;
	}
	
	/**
	 *
	 * 指定字符串返回指定Date
	 *
	 * date 时间的字符串
	 *
	 * @return
	 */
	public static Date StringToDate(String date, String split_str) {

		// A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss. Unlike stringToDate further
		// down, a parse failure here returns null rather than the current time.
		if (split_str == null || "".equals(split_str)) {
			split_str = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(split_str, Locale.getDefault());
		Date statime = null;
		try {
			statime = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statime;
	}

	/**
	 *
	 * 根据日期字符串 获取指定格式的时间字符串
	 *
	 * @param datestr
	 * @return
	 */
	public static String getChinaDateStringByDateString(String datestr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateStr = "";
		try {
			Date now_date = formatter.parse(datestr);
			// The Date getters use 1900-based years and 0-based months, hence the +1900 and +1
			// adjustments; they read fields in the default time zone.
			dateStr = now_date.getYear() + 1900 + "年";
			dateStr = dateStr + (now_date.getMonth() + 1) + "月";
			dateStr = dateStr + now_date.getDate() + "日 ";

			String hour_str = "";
			int hour = now_date.getHours();
			// 12-hour labels: hour 0 gives "上午0", 12 gives "中午12", 15 gives "下午3". Only the
			// minutes are zero-padded.
			if (hour < 12) {
				hour_str = "上午" + hour;
			} else if (hour == 12) {
				hour_str = "中午" + hour;
			} else {
				hour_str = "下午" + (hour - 12);
			}

			int min = now_date.getMinutes();
			String min_str = min < 10 ? "0" + min : "" + min;
			dateStr = dateStr + hour_str + ":" + min_str;

		} catch (Exception e) {
			// A parse failure is logged, and the empty string is returned.
			LogUtil.e("", "获取中文格式时间异常" + e.getMessage());
		}
		return dateStr;

	}

	
	/**
	 *
	 * 根据日期字符串 获取指定格式的时间字符串
	 *
	 * @param datestr
	 * @return
	 */
	public static String getChinaDateStringBy24DateString(String datestr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateStr = "";
		try {
			Date now_date = formatter.parse(datestr);
			dateStr = now_date.getYear() + 1900 + "年";
			dateStr = dateStr + (now_date.getMonth() + 1) + "月";
			dateStr = dateStr + now_date.getDate() + "日 ";

			// 24-hour form with no AM/PM label; for example 09:05 renders as "9:05", since the
			// hour is not padded.
			int hour = now_date.getHours();
			int min = now_date.getMinutes();
			String min_str = min < 10 ? "0" + min : "" + min;
			dateStr = dateStr + hour + ":" + min_str;

		} catch (Exception e) {
			LogUtil.e("", "获取中文格式时间异常" + e.getMessage());
		}
		return dateStr;
	}


	/**
	 *
	 * 根据日期字符串 获取指定格式的时间字符串
	 *
	 * @param datestr
	 * @return
	 */
	public static String getChinaDateStringByDateStringNOYear(String datestr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateStr = "";
		try {
			Date now_date = formatter.parse(datestr);
			// The month number is 0-based, so 1 is added; the output omits the year and the hour
			// is not padded.
			dateStr = now_date.getMonth() + 1 + "月";
			dateStr = dateStr + now_date.getDate() + "日 ";
			String hour_str = now_date.getHours() + "";

			int min = now_date.getMinutes();
			String min_str = min < 10 ? "0" + min : "" + min;
			dateStr = dateStr + hour_str + ":" + min_str;

		} catch (Exception e) {
			LogUtil.e("", "获取中文格式时间异常" + e.getMessage());
		}
		return dateStr;

	}


	/**
	 *
	 * 根据日期字符串 获取指定格式的时间字符串
	 *
	 * @param datestr
	 * @return
	 */
	public static String getChinaDateStringByDateStringNOYearNOTime(String datestr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateStr = "";
		try {
			Date now_date = formatter.parse(datestr);
			dateStr = now_date.getMonth() + 1 + "月";
			// The result ends with a trailing space after 日, and an unparseable input gives an
			// empty string.
			dateStr = dateStr + now_date.getDate() + "日 ";

		} catch (Exception e) {
			LogUtil.e("", "获取中文格式时间异常" + e.getMessage());
		}
		return dateStr;

	}
	
	
	/**
     * 判断两个日期 是否同一天
     *
     * @param d1
     * @param d2
     * @return 0：同一天 1: 同月不同天 2: 同年不同月 3: 不同年
     */
    public static int inSameDate(Date d1, Date d2) {
    	
    	Calendar cal1 = Calendar.getInstance();
		cal1.setTime(d1);
		int year1 = cal1.get(Calendar.YEAR);//获取年月日
		int month1 = cal1.get(Calendar.MONTH);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		int year2 = cal2.get(Calendar.YEAR);//获取年月日
		int month2 = cal2.get(Calendar.MONTH);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);
		
        // Fields are compared from coarse to fine, so only the first difference found decides the
        // code. Since the years are already equal, an equal DAY_OF_YEAR means the same date.
        if (year1 == year2) {  
        	
            if(month1==month2){ // 当月
            	
            	if(day1==day2){
                    return 0 ; 
            	}
                
                return 1 ; 
                
            } 
            
            return 2 ; 
            
            
        }  else  {
        	return 3 ; 
        } 

    }

	/**
	 *
	 * 获取指定时间与当前时间相差的秒数（绝对值）
	 *
	 * @param other_date
	 * @return
	 */
	public static long getDiffByDateRdy(Date other_date) {

		long diff = 0;
		try {
			Date d1 = new Date(System.currentTimeMillis());
			// Absolute difference from now in whole seconds; a null argument yields 0.
			diff = other_date.getTime() - d1.getTime();
			diff = diff / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(diff);
	}
	
	/**
	 *
	 * 获取服务器当前时间
	 * @param object
	 * @return
	 */
	public static Date getServceiTime(Object object) {
		
		Date nowDate = null ;
		
		try{

			// A String must be 17 digits, yyyyMMddHHmmssSSS. Any other object is cast to Date: a
			// null object passes the cast and null is returned, while a parse failure or a
			// non-Date object falls back to the current device time.
			if(object instanceof String){
				
				nowDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).parse(object.toString());
				
			}else{
				nowDate = (Date)object;
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
			nowDate = new Date() ;
			
		}
		
		return nowDate ;
		
		
	}

	/**
	 * 获取一周前时间 格式：yyyy-MM-dd
	 * @return
	 */
	public static String getDateOneWeekAge(){

		Calendar   cal=Calendar.getInstance();//使用日历类

		SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		// Seven days back from now, formatted as yyyy-MM-dd.
		cal.add(Calendar.DAY_OF_MONTH,-7);//天
		Date theOneWeekDate=cal.getTime();
		String oneWeekStartdate=sd.format(theOneWeekDate);
		return oneWeekStartdate;
	}

	/**
	 * 获取一月前时间 格式：yyyy-MM-dd
	 * @return
	 */
	public static String getDateOneMonthAge(){

		Calendar cal = Calendar.getInstance();//使用日历类
		SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		// Calendar.add clamps the day to the target month's length, so the 31st of a month that
		// follows a 30-day month maps to the 30th.
		cal.add(Calendar.MONTH, -1);//一月

		Date theOneMonthDate = cal.getTime();
		String oneMonthStartdate = sd.format(theOneMonthDate);
		return oneMonthStartdate;
	}
	/** 
	 * string 转long 
	 */  
	public static long stringToLong(String strTime, String formatType)  
		throws ParseException {  
		// A null or empty strTime gives 0. An unparseable string gives the current time, because
		// stringToDate falls back to new Date().
		Date date = stringToDate(strTime, formatType); // String类型转成date类型  
		if (date == null) {  
			return 0;  
		} else {  
			long currentTime = dateToLong(date); // date类型转成long类型  
			return currentTime;  
		}  
	}  
/** 
* date 转 long
*/  
	public static long dateToLong(Date date) {  
		return date.getTime();  
	}
	
	public static Date stringToDate(String strTime, String formatType) {    
		if (null == strTime) {    
			return null;    
		} else if ("".equals(strTime)) {    
			return null;    
		}    
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);    
		// Preset to now, so a parse failure returns the current time instead of null.
		Date date = new Date();    
		try {    
			date = formatter.parse(strTime);    
		} catch (Exception e) {    
			e.printStackTrace();    
		}    
		return date;    
	}
	
	

    /**
     * dateType is a Calendar field constant; for example Calendar.DAY_OF_MONTH with number -1
     * formats the day before myDate using the pattern fromfmt.
     */
    public static String getFormatDate( int dateType, int number, Date myDate, String fromfmt ) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(myDate);
        gc.add(dateType, number);
        gc.set(gc.get(Calendar.YEAR) , gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
        
        SimpleDateFormat formatter = new SimpleDateFormat(fromfmt);
        return formatter.format(gc.getTime());
    }

    
    /**
     * 是否在下个月之前
     * @param date
     * @param format
     * @return
     */
    public static boolean beforeNextMonth(String date,String format){
		// True when the parsed date is before midnight on the first day of next month; an
		// unparseable string becomes the current time and so returns true.
		Date theNextMonth  = getNextMonth().getTime();
		Date inputDate = stringToDate(date, format);
		return theNextMonth.after(inputDate);
	}

    private static Calendar getNextMonth() {
		// Adding the month before setting the day to 1 always lands on the 1st of the following
		// month at 00:00:00.000.
		Calendar   cl   =   GregorianCalendar.getInstance();   
		cl.add(GregorianCalendar.MONTH, 1);   
		cl.set(GregorianCalendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天   
		cl.set(GregorianCalendar.HOUR_OF_DAY, 0); // Java中的小时大写和小写含义是不同的：HOUR表示12小时进制，hour_of_day表示24小时进制   
		cl.set(GregorianCalendar.MINUTE, 0);   
		cl.set(GregorianCalendar.SECOND, 0);   
		cl.set(GregorianCalendar.MILLISECOND, 0);   
		return cl;   
	}

	public static String getTimeStr(int length) {
        // length is in seconds; for example 3725 gives 1 h, 2 min and 5 s, which renders as
        // "01:02:05", while 125 drops the hour and renders as "02:05".
        long hour = length / 3600;
        long minute = (length - hour * 3600) / 60;
        long second = length - hour * 3600 - minute * 60;
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        if(hour > 0){
            return hourString + ":" + minuteString + ":" + secondString;
        }else{
            return minuteString + ":" + secondString;
        }
    }

	/**
	 * 将毫秒数double转化成日期类型
	 * @param timeStamp 毫秒数
	 * @return
	 */
	public static Date double2Date(Double timeStamp) {
		// Any fractional milliseconds are truncated by longValue.
		long timeStampLong = timeStamp.longValue();
		Date dateOld = new Date();
		dateOld.setTime(timeStampLong); // 设置时间为long类型
		return dateOld;
	}
}
