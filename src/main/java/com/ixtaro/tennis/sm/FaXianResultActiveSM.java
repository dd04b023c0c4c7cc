/*
 * Activity result, a FaXianResultParentSM subtype, so it fits FaXianResultDataSM's data field; all
 * fields are strings and unset ones stay null.
 */
package com.ixtaro.tennis.sm;

public class FaXianResultActiveSM extends FaXianResultParentSM{
    private static final long serialVersionUID = 1L;
    public String id;
    public String createuser;
    public String createname;
    public String name;
    public String upperlimit;
    public String photo;
    public String date;
    public String address;
    public String join;
    public String expense;//活动价格
}
