/*
 * Serializable address record; every field starts as an empty string, so an unset field reads ""
 * rather than null, and no serialVersionUID is declared, so the runtime derives one.
 */
package com.ixtaro.tennis.sm;

import java.io.Serializable;

public class AddressSM implements Serializable{

    public String address="";
    public String createtime="";
    public String id="";
    public String name="";
    public String oftenused="";
    public String postcode="";
    public String telephone="";
    public String userid="";
    public String provinceid="";
    public String provinceName="";
    public String cityid="";
    public String cityName="";
    public String countyid="";
    public String countryName="";


}
