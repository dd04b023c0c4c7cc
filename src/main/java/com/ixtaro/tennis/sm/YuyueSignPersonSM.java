/*
 * Four strings that start null, plus isExpan, false by default, and createtimeList, which starts
 * as an empty list.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;
import java.util.List;

public class YuyueSignPersonSM {
    public String username;
    public String custid;
    public String url;
    public String count;
    public boolean isExpan = false;
    public List<String> createtimeList = new ArrayList<>();
}
