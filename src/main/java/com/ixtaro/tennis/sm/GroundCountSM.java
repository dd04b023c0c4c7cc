/*
 * Per-date count entry; all string fields stay null until set.
 */
package com.ixtaro.tennis.sm;

public class GroundCountSM {
    public String count;
    public String date;
    public String week;
    public String cheap;
    public String discounttype;
}
