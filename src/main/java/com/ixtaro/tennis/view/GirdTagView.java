/*
 * Three-column grid of text tags whose items come from a ScreeningTagAdapter built over this
 * view's own list. Each constructor runs initGridView, which wires the adapter's click callback to
 * the registered OnGridItemListener and passes this grid as the view argument. setList adds items
 * and refreshes, and setCurentSelected passes a chosen index to the adapter.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.adapter.ScreeningTagAdapter;
import com.ixtaro.tennis.cityOut.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选-标签
 */
public class GirdTagView extends MyGridView {

    private OnGridItemListener mOnGridItemListener;
    private ScreeningTagAdapter screeningTagAdapter;

    private Context context;
    /**
     * Created once and handed to the adapter in initGridView, so setList changes this same list
     * object instead of replacing it.
     */
    private List<String> list = new ArrayList<String>();

    public GirdTagView(Context context) {
        super(context);
        initGridView();
    }

    public GirdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView();
    }

    public GirdTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGridView();
    }

    /**
     * @参数 mOnGridItemListener
     * @返回值 无
     * @作用 为Gridview 的每一项设置点击监听
     */
    public void setOnGridItemListener(OnGridItemListener mOnGridItemListener) {
        this.mOnGridItemListener = mOnGridItemListener;
    }

    public interface OnGridItemListener {
        void OnItemClick(View view, String city, int position);
    }

    /**
     * @参数 无
     * @返回值 无
     * @作用 初始化girdview
     */
    public void initGridView() {
        this.setNumColumns(3);// 设置每行列数
        this.setVerticalSpacing(this.getResources().getDimensionPixelSize(
                R.dimen.vertical_spacing));
        this.setHorizontalSpacing(this.getResources().getDimensionPixelSize(
                R.dimen.horizontal_spacing));

        screeningTagAdapter = new ScreeningTagAdapter(list);
        screeningTagAdapter.setOnItemListener(new ScreeningTagAdapter.OnItemListener() {
            @Override
            public void OnItemClick(String area, int position) {
                // Clicks that arrive before a listener is set are dropped.
                if (mOnGridItemListener != null) {
                    mOnGridItemListener.OnItemClick(GirdTagView.this, area, position);
                }
            }
        });

        this.setAdapter(screeningTagAdapter);
    }


    /**
     * Appends to the current items rather than replacing them: calling it twice with two items
     * each leaves four tags.
     */
    public void setList(List<String> list) {
        this.list.addAll(list);

        refreshData();
    }


    /**
     * Tells the adapter its data changed, then requests a redraw of the grid.
     */
    public void refreshData() {
        if (screeningTagAdapter != null) {
            screeningTagAdapter.notifyDataSetChanged();
        }
        this.invalidate();// 重绘视图
    }

    public void setCurentSelected(int position) {
        if (screeningTagAdapter != null) {
            screeningTagAdapter.setSelectionPosition(position);
        }
    }
}
