/*
 * Venue result, a FaXianResultParentSM subtype; distance and praiserate are strings, so sorting
 * needs parsing first.
 */
package com.ixtaro.tennis.sm;

public class FaXianResultGroundSM extends FaXianResultParentSM{
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String status;
    public String address;
    public String praiserate;
    public String photo;
    public String distance;
}
