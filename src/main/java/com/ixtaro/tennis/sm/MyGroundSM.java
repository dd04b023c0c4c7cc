package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Groups a ground's name and address with its slot list; areas stays null until assigned.
 */
public class MyGroundSM {
	public String gName = "";
	public String gAddress = "";
	public int num;
	public ArrayList<MyGroundAreaSM> areas;
}
