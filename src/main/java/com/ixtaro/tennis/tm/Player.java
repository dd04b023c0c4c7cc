/*
 * Extends FindT with string fields preset to empty strings and recommendList created as an empty
 * list, so its own fields start non-null.
 */
package com.ixtaro.tennis.tm;

import java.util.ArrayList;

public class Player extends FindT {
	
    public String username = "";
    public String age = "";
    @Deprecated
    public String city = "";
    public String gender = "";
    public String credit = "";
    public String headImg = "";
    public String nickname = "";
    public String usercount = "";//总场次
    public ArrayList<Player_Tuijian> recommendList = new ArrayList<>();
}
