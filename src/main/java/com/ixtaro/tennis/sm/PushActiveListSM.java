package com.ixtaro.tennis.sm;

import java.util.ArrayList;

/**
 * Groups PushActiveSM items under one aType; the list stays null until assigned.
 */
public class PushActiveListSM {
	public String aType;
	public ArrayList<PushActiveSM> pushActives;
}
