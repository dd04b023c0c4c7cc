/*
 * Coach result, a FaXianResultParentSM subtype; certificated and contractflag hold status codes as
 * strings, so compare them as text.
 */
package com.ixtaro.tennis.sm;

public class FaXianResultTrainerSM extends FaXianResultParentSM {
    private static final long serialVersionUID = 1L;
    public String logonname;
    public String photo;
    public String nickname;
    public String gender;
    public String praiserate;
    public String activityaddress;
    public String birthdate;
    public String certificated;
    public String feescale;
    public String contractflag;
}
