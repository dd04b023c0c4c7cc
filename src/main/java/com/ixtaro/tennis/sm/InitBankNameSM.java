/*
 * Plain holder of an id, a netname and an address, all null until assigned.
 */
package com.ixtaro.tennis.sm;

public class InitBankNameSM {
	public String id;
	public String netname;
	public String address;
}
