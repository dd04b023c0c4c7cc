/*
 * Builds a table of COUNT emoticon codes and their drawable resource ids at construction. replace
 * then turns every occurrence of each code in a string into a 20dp image span.
 */
package com.garrotor.api.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 聊天表情：mXiao8Texts[i] 是第 i 个表情（应用的 drawable im_(i+1)）在文字中的代码
 */
public class Xiao8Emoticon {
    private static final int COUNT = 21;

    public String[] mXiao8Texts = new String[COUNT];
    private int[] mResIds = new int[COUNT];
    private Context context;
    private int size;

    public Xiao8Emoticon(Context context) {
        this.context = context;
        for (int i = 0; i < COUNT; i++) {
            mXiao8Texts[i] = "[im_" + (i + 1) + "]";
            // getIdentifier returns 0 when no drawable of that name exists.
            mResIds[i] = context.getResources().getIdentifier("im_" + (i + 1), "drawable", context.getPackageName());
        }
        size = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /** 把文字中的表情代码换成表情图片 */
    public CharSequence replace(String text) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < COUNT; i++) {
            // Each code is searched separately, and the closing bracket keeps "[im_1]" from
            // matching inside "[im_12]". After a match, the search resumes at its end, so
            // "[im_3][im_3]" gets two spans.
            int start = text.indexOf(mXiao8Texts[i]);
            while (start >= 0) {
                // A new Drawable for each match, bounded to a size-by-size square.
                Drawable drawable = context.getResources().getDrawable(mResIds[i]);
                drawable.setBounds(0, 0, size, size);
                int end = start + mXiao8Texts[i].length();
                spannable.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(mXiao8Texts[i], end);
            }
        }
        return spannable;
    }
}
