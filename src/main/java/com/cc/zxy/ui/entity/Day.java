/*
 * Holds one calendar day with morning and afternoon flags and a list of schedule entries as
 * key-value maps; the list starts empty and the setter replaces it wholesale.
 */
package com.cc.zxy.ui.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 一天简单描述
 */

public class Day {
    public Calendar mCalendar;
    public boolean morning;
    public boolean afternoon;
    public List<Map<String,Object>> daySchduleList = new ArrayList<>();

    public Day(Calendar calendar) {
        this.mCalendar = calendar;
    }

    public List<Map<String,Object>> getDaySchduleList() {
        return daySchduleList;
    }

    public void setDaySchduleList(List<Map<String,Object>> daySchduleList) {
        this.daySchduleList = daySchduleList;
    }
}
