/*
 * Serializable location record of string coordinates and accuracy; province, city and district
 * start as empty strings.
 */
package com.garrotor.api.entity;

import java.io.Serializable;

public class TempPoint implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	
	public String latitude;
	public String longitude;
	public String accuracy;
	public String province = "";
	public String city = "";
	public String district = "";
	
}
