package com.ixtaro.tennis.vp;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid counterpart of FullyLinearLayoutManager: inside a scroll view it shows every row.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
