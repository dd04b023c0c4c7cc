/*
 * Fills a FlowLayout with small text tags inflated from view_tag. The main addTagView can clear
 * the layout first, then adds an orange tag for reservation, an orange tag for smart lighting and
 * a blue tag for each non-empty list entry, in that order. Two overloads call it with clearing
 * turned on. The detail overload always clears the layout and styles each entry as a gray tag with
 * white 12sp text.
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.garrotor.api.controls.FlowLayout;

import java.util.ArrayList;

public class ViewTag {
    /**
     * 生成对应的TagView
     *
     * @param context        上下文对象
     * @param flowLayout     流式布局
     * @param isReserve      是否预定
     * @param isDevice       是否支持智能灯光
     * @param list           属性列表
     * @param isRemoveFromUI 是否清除原有布局
     */
    public static void addTagView(Context context, FlowLayout flowLayout, boolean isReserve, boolean isDevice, ArrayList<String> list, boolean isRemoveFromUI) {
        // A null layout makes the call do nothing, and a null list adds only the flag tags.
        if (null != flowLayout) {
            if (isRemoveFromUI) {
                flowLayout.removeAllViews();
            }
            if (isReserve) {
                // The tag is inflated with no parent, so the layout attributes on view_tag's root
                // are not applied.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag, null);
                textView.setBackgroundResource(R.drawable.shape_orange_simple_stroke);
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_simple_orange_color));
                textView.setText(context.getResources().getText(R.string.online_yuding));
                flowLayout.addView(textView);
            }
            if (isDevice) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag, null);
                textView.setBackgroundResource(R.drawable.shape_orange_simple_stroke);
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_simple_orange_color));
                textView.setText(context.getResources().getText(R.string.online_zhineng));
                flowLayout.addView(textView);
            }
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    // Null or empty entries are skipped, so ["", "A"] adds one blue tag.
                    if (!TextUtils.isEmpty(list.get(i))) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag, null);
                        textView.setBackgroundResource(R.drawable.shape_blue_simple_stroke);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.text_simple_blue_color));
                        textView.setText(list.get(i));
                        flowLayout.addView(textView);
                    }
                }
            }
        }
    }

    // 列表不带智能
    public static void addTagView(Context context, FlowLayout flowLayout, boolean isReserve, ArrayList<String> list) {
        // The smart-lighting tag never appears through this overload, and the layout is always
        // cleared first.
        addTagView(context, flowLayout, isReserve, false, list, true);
    }

    // 列表带智能
    public static void addTagView(Context context, FlowLayout flowLayout, boolean isReserve, boolean isDevice, ArrayList<String> list) {
        addTagView(context, flowLayout, isReserve, isDevice, list, true);
    }

    // 详情
    public static void addTagView(Context context, FlowLayout flowLayout, ArrayList<String> list) {
        // Unlike the other overloads, this one needs a non-null list because size is called on it.
        if (null != flowLayout) {
            flowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag, null);
                    textView.setBackgroundResource(R.drawable.cor_graybg);
                    // Only this overload sets the text size, in sp. The others keep the size from
                    // view_tag.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    textView.setText(list.get(i));
                    flowLayout.addView(textView);
                }
            }
        }
    }
}
