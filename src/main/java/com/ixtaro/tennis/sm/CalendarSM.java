/*
 * Calendar state: today plus busyDates and busyThings string lists, both created empty.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class CalendarSM {

    /**
     * berth_string :
     * busy_dates : [2017-12-01]
     * today : 2017-12-01
     */
    public ArrayList<String> busyDates = new ArrayList<>();
    public ArrayList<String> busyThings = new ArrayList<>();
    public String today;

}
