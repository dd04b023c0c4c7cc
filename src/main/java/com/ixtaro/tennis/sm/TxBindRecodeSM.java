/*
 * Six public String fields, all null until assigned, with no behaviour.
 */
package com.ixtaro.tennis.sm;

public class TxBindRecodeSM {
    public String accountname;
    public String accountno;
    public String mold;
    public String name;
    public String thirdpayid;
    public String type;
}
