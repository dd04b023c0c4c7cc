/*
 * Pairs a name string with a list of MyGroundAreaSM items that starts empty.
 */
package com.ixtaro.tennis.tm;

import com.ixtaro.tennis.sm.MyGroundAreaSM;

import java.util.ArrayList;

public class SelectGroundTM {
	public String groundName;
	public ArrayList<MyGroundAreaSM> myGroundAreas = new ArrayList<>();
}
