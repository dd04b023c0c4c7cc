package com.ixtaro.tennis.sm;

/**
 * Pairs an id with a name; both start as null.
 */
public class ProviceCitySM {
	public String   id;
	public String   name;
}
