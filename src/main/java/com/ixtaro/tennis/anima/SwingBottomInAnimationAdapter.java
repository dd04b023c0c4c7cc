/*
 * Every data query, view-type query, observer registration and change notification is forwarded to
 * the wrapped adapter, and getView adds a slide-up animation to the wrapped row. A row animates
 * only when its position is above the highest one animated so far, and only after setAbsListView
 * has supplied the list whose height sets the start offset.
 */
package com.ixtaro.tennis.anima;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so that each row slides up from the bottom of the list the first time it
 * is shown. Data changes of the wrapped adapter reach the list directly.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long ANIMATION_DURATION = 300;

    private final BaseAdapter mDecoratedBaseAdapter;
    private AbsListView mAbsListView;
    /**
     * Highest position animated so far; it only grows, so scrolling back up or rebinding after a
     * data change shows rows without animation.
     */
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    /**
     * Until this is called, getView never animates, because the start offset is this list's
     * height.
     */
    public void setAbsListView(AbsListView absListView) {
        mAbsListView = absListView;
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        // Example: positions 0 to 5 are shown and the mark is 5; scrolling brings up 6, which
        // animates and becomes the new mark, while a later getView for 3 takes the else branch.
        if (mAbsListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            view.setTranslationY(mAbsListView.getHeight());
            view.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        } else {
            // A recycled view may still be mid-animation or offset from its previous row, so the
            // animation is cancelled and the offset reset before reuse.
            view.animate().cancel();
            view.setTranslationY(0);
        }
        return view;
    }
}
