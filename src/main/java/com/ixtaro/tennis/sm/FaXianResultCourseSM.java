/*
 * Course result, a FaXianResultParentSM subtype shaped like the activity result but with startdate
 * instead of date; unset fields stay null.
 */
package com.ixtaro.tennis.sm;

public class FaXianResultCourseSM extends FaXianResultParentSM {
    private static final long serialVersionUID = 1L;
    public String id;
    public String createuser;
    public String createname;
    public String name;

    public String upperlimit;
    public String photo;
    public String startdate;
    public String address;
    public String join;
    public String expense;
}
