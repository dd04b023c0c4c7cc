/*
 * Holds one ARGB color int that can be read and replaced, next to ten opaque preset colors exposed
 * as constants.
 */
package com.ixtaro.tennis.RichEditor;

import android.support.annotation.ColorInt;

public class ColorPanel {
    @ColorInt
    public static final int COLOR_1 = 0xFFC10000; //深红
    @ColorInt
    public static final int COLOR_2 = 0XFFFF4C40; //橙红
    @ColorInt
    public static final int COLOR_3 = 0XFF920783; //紫色
    @ColorInt
    public static final int COLOR_4 = 0XFFFF9C00; //橙黄
    @ColorInt
    public static final int COLOR_5 = 0XFF407600; //深绿
    @ColorInt
    public static final int COLOR_6 = 0XFF408080; //青色
    @ColorInt
    public static final int COLOR_7 = 0XFF0070C1; //蓝色
    @ColorInt
    public static final int COLOR_8 = 0XFF004080; //深蓝
    @ColorInt
    public static final int COLOR_9 = 0XFF807F80; //灰色
    @ColorInt
    public static final int COLOR_10 = 0XFF000000; //黑色

    /**
     * No check against the presets is made: any int passed in is stored unchanged, and getColor
     * returns whatever the constructor or setColor last stored.
     */
    private int color;

    public ColorPanel(@ColorInt int color){
        this.color = color;
    }

    public int getColor(){
        return color;
    }

    public void setColor(@ColorInt int color){
        this.color = color;
    }
}
