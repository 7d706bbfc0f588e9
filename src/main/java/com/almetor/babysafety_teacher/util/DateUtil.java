/*
 * Converts between date strings and Date objects with SimpleDateFormat patterns kept as string
 * constants, and formats the current time. Most parsing helpers catch failures, print the stack
 * trace and carry on with the current time, so a caller can get "now" instead of an error.
 * String2typeStr and dateFormat chain String2Date into Date2String. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.almetor.babysafety_teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";
    /**
     * Single-letter fields print without zero padding but still parse padded input, so both month
     * 5 and month 05 are accepted.
     */
    public static final String DATE_LONG1 = "yyyy-M-d HH:m:s";
    public static final String DATE_LONG2 = "yyyy.MM.dd HH:mm:ss";
    public static final String DATE_LONG3 = "yyyy.MM.dd HH:mm:ss";
    public static final String DATE_LONG4 = "yyyy-MM-dd-HH-mm-ss";
    public static final String DATE_LONG5 = "MM-dd HH:mm";
    public static final String DATE_LONG6 = "yyyy-MM-dd HH:mm";
    public static final String DATE_SHORT = "yyyy-MM-dd";
    public static final String DATE_SHORT1 = "yyyy-M-d";
    public static final String DATE_SHORT2 = "yyyy.MM.dd";
    public static final String DATE_SHORT3 = "yyyy MM dd";
    public static final String DATE_SHORT4 = "yyyy年MM月dd日";
    public static final String DATE_SHORT5 = "yyyy年MM月dd日(EEEE)";
    public static final String DATE_SHORT6 = "yy-MM-dd";
    public static final String DATE_SHORT7 = "yyyy-M-d EEEE";

    /**
     * Any exception while building the source formatter or parsing replaces the input with the
     * current time; an invalid toType is not caught.
     */
    public static String Date2String(String fromType, String toType, String fromDate) {
        Date tempDate;
        try {
            SimpleDateFormat sdfFrom = new SimpleDateFormat(fromType);
            tempDate = sdfFrom.parse(fromDate);
        } catch (Exception e) {
            e.printStackTrace();
            tempDate = new Date();
        }
        SimpleDateFormat sdfTo =new SimpleDateFormat(toType);
        return sdfTo.format(tempDate);
    }
    public static String Date2String(Date fromDate, String toType) {
        SimpleDateFormat sdfFrom = new SimpleDateFormat(toType);
        return sdfFrom.format(fromDate);
    }
    /**
     * DATE_LONG4 uses dashes only, giving a timestamp with no spaces or colons.
     */
    public static String nowDate(){
        return new SimpleDateFormat(DATE_LONG4).format(Calendar.getInstance().getTime());
    }
    public static String nowDate(String format){
        return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
    }

    public static Date String2Date(String fromType, String dateStr){
        SimpleDateFormat format = new SimpleDateFormat(fromType);
        Date date;
        try {
            date = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    public static String String2typeStr(String source, String fromType, String toType){
        Date date = String2Date(fromType, source);
        return Date2String(date, toType);
    }

    // Formats the date part as year/month/day text, dropping the year when it is the current one
    public static String dateFormat(String date){
        String ret;
        String s;
        // Input longer than 11 characters is cut to its first 10, the date part of a DATE_LONG
        // value.
        if(date.length() > 11) {
            s = date.substring(0, 10);
        }else{
            s = date;
        }
        // The current year is the first four characters of today's DATE_SHORT text.
        String thisYear = Date2String(Calendar.getInstance().getTime(), DATE_SHORT).substring(0, 4);
        // When the year matches, substring(5) removes the four year digits plus the 年 character,
        // leaving the MM月dd日 part.
        ret = String2typeStr(s, DATE_SHORT1, DATE_SHORT4);
        if(ret.startsWith(thisYear)){
            ret = ret.substring(5);
        }
        return ret;
    }
    
    public static Date getDate(String timeText){
        return getDate(DATE_LONG, timeText);
    }
    /**
     * Only ParseException is caught, so other exceptions from the formatter reach the caller.
     */
    public static Date getDate(String type, String timeText){
    	SimpleDateFormat sf = new SimpleDateFormat(type);
    	Date date;
		try {
			date = sf.parse(timeText);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
    	return date;
    }
    
    public static long getDateMillisecond(){
    	Calendar calendar = Calendar.getInstance();
    	return calendar.getTimeInMillis();
    }
    /**
     * The time argument is epoch milliseconds, and fromType is the output pattern.
     */
    public static String getMillisecondDate(String fromType, long time){
    	Date date = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat(fromType);   
    	date.setTime(time);  
    	return sdf.format(date);
    }
    
    
	
	// Day of week with Monday = 1 ... Sunday = 7
	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday becomes 7 and the other
		// days shift down by one, for example Monday 2 becomes 1.
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}
}
