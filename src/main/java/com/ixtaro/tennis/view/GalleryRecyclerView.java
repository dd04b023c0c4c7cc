/*
 * Horizontal RecyclerView with a LinearSnapHelper that restyles its children after every layout
 * and scroll. updateChildren measures how far each child's centre is from the view's centre, in
 * item widths capped at 1. With the matching flag on, it moves scale and alpha from 1 towards
 * baseScale and baseAlpha. notifySelected asks the snap helper for the view nearest the centre and
 * passes it, with its adapter position, to the listener. The setters only store values, so they
 * take effect at the next layout or scroll.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal gallery that snaps the nearest item to the centre. Items shrink and fade towards
 * baseScale and baseAlpha as they move one item width away from the centre; the centred item is
 * reported when scrolling stops.
 */
public class GalleryRecyclerView extends RecyclerView {

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Both effects start off; while an effect is off, children keep whatever scale or alpha they
     * already have.
     */
    private boolean canScale = false;
    private boolean canAlpha = false;
    /**
     * With 0.5, a child one item width or more from the centre is drawn at half size; the same
     * rule applies to baseAlpha.
     */
    private float baseScale = 0.5f;
    private float baseAlpha = 0.5f;
    private OnViewSelectedListener onViewSelectedListener;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here, in the constructor; updateChildren and the snap distances assume children laid
        // out along x.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Attaching hooks the helper into fling and scroll handling, so it scrolls the nearest
        // item to the centre after motion ends.
        snapHelper.attachToRecyclerView(this);
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = baseAlpha;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }

    /**
     * Brings the item at this adapter position to the centre and reports it as selected.
     */
    public void setSelectPosition(final int position) {
        // scrollToPosition only brings the item into view without centring it; the post waits
        // until after the next layout, when the view exists and can be moved to the centre.
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                // Null if layout has not yet placed the item; then no centring happens, but
                // children are still restyled and the current snap view is reported, which may be
                // another item.
                View view = getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                    // The helper returns {dx, dy} to the snap point; dy is 0 in this horizontal
                    // layout.
                    scrollBy(distance[0], distance[1]);
                }
                updateChildren();
                notifySelected();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateChildren();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only when scrolling becomes idle, so items passed during a scroll are not
        // reported.
        if (state == SCROLL_STATE_IDLE) {
            notifySelected();
        }
    }

    private void notifySelected() {
        View view = snapHelper.findSnapView(getLayoutManager());
        if (view != null && onViewSelectedListener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) when the view is being removed or
            // the adapter changed before the next layout.
            onViewSelectedListener.onSelected(view, getChildAdapterPosition(view));
        }
    }

    private void updateChildren() {
        // Centre of this view in its own coordinates, the same space as child.getLeft() and
        // child.getRight().
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            // Skips children not yet measured, which would otherwise divide by zero.
            if (width == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // For example, a child 200 wide whose centre is 100 px off gets fraction 0.5; with
            // baseScale 0.5 its scale is 1 - 0.5 * 0.5 = 0.75.
            float fraction = Math.min(1f, Math.abs(childCenter - center) / width);
            if (canScale) {
                float scale = 1f - (1f - baseScale) * fraction;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if (canAlpha) {
                child.setAlpha(1f - (1f - baseAlpha) * fraction);
            }
        }
    }
}
