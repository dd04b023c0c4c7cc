package com.ixtaro.tennis.vp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For lists inside a scroll view. The support library's auto-measure lays out every item when
 * the parent leaves the size open, so the list shows all items at full length.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
