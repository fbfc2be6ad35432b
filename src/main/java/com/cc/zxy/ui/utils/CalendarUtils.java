/*
 * Builds the seven Day entries of the Monday-to-Sunday week that contains weekFristDay; weekEndDay
 * is not read.
 */
package com.cc.zxy.ui.utils;

import com.cc.zxy.ui.entity.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {
    public static List<Day> getWeekDay(Calendar weekFristDay, Calendar weekEndDay){
        List<Day> mListDay= new ArrayList<>();
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; Sunday is moved to 8 so it ends the
        // week.
        int weekOfFristDay = weekFristDay.get(Calendar.DAY_OF_WEEK);
        if(weekOfFristDay == 1){
            weekOfFristDay = 8;
        }
        for(int i=1;i<=7;i++){
            // The offset is index minus weekday plus 2, where index is the list size before
            // adding. A Wednesday (4) gives -2 to 4, Monday to Sunday; a Sunday (8) gives -6 to 0.
            Day day= new Day(getCalendar(weekFristDay, (mListDay.size() - weekOfFristDay) + 2));
            mListDay.add(day);
        }

        return mListDay;
    }

    public static Calendar getCalendar(Calendar firstDayOfCalendar, int dayToadd) {
        // Works on a copy so the caller's calendar is unchanged; adding days rolls over month and
        // year.
        Calendar temp = Calendar.getInstance();
        temp.setTime(firstDayOfCalendar.getTime());
        temp.add(Calendar.DAY_OF_MONTH, dayToadd);
        return temp;
    }

}
