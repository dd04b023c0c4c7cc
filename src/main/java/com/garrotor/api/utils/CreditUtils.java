/*
 * Shows a credit level, given as a decimal string, as a background drawable on an ImageView:
 * levels 1 to 5 use the xin series, 6 to 10 the zuan series, and 11 to 15 the guan series, each
 * numbered 01 to 05.
 */
package com.garrotor.api.utils;

import android.widget.ImageView;

import com.garrotor.api.R;

public class CreditUtils {

    /** 根据用户信用  设置对应的等级级别 */
    public static void setColorByCredit(String credit, ImageView id) {
        // credit must not be null, since equals is called on it. Matching is exact, so "01" or "
        // 1" matches nothing. Any value outside "1" to "15" falls through every branch and leaves
        // the view's current background unchanged.
        if (credit.equals("1")) {
            id.setBackgroundResource(R.drawable.xin01);
        } else if (credit.equals("2")) {
            id.setBackgroundResource(R.drawable.xin02);
        } else if (credit.equals("3")) {
            id.setBackgroundResource(R.drawable.xin03);
        } else if (credit.equals("4")) {
            id.setBackgroundResource(R.drawable.xin04);
        } else if (credit.equals("5")) {
            id.setBackgroundResource(R.drawable.xin05);
        } else if (credit.equals("6")) {
            // The number restarts per series: level 6 maps to zuan01, and level 10 maps to zuan05.
            id.setBackgroundResource(R.drawable.zuan01);
        } else if (credit.equals("7")) {
            id.setBackgroundResource(R.drawable.zuan02);
        } else if (credit.equals("8")) {
            id.setBackgroundResource(R.drawable.zuan03);
        } else if (credit.equals("9")) {
            id.setBackgroundResource(R.drawable.zuan04);
        } else if (credit.equals("10")) {
            id.setBackgroundResource(R.drawable.zuan05);
        } else if (credit.equals("11")) {
            // Likewise, level 11 maps to guan01, and level 15 maps to guan05.
            id.setBackgroundResource(R.drawable.guan01);
        } else if (credit.equals("12")) {
            id.setBackgroundResource(R.drawable.guan02);
        } else if (credit.equals("13")) {
            id.setBackgroundResource(R.drawable.guan03);
        } else if (credit.equals("14")) {
            id.setBackgroundResource(R.drawable.guan04);
        } else if (credit.equals("15")) {
            id.setBackgroundResource(R.drawable.guan05);
        }
    }
}
