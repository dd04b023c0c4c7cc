/*
 * Shows a list of page views in a ViewPager that fills this vertical layout and, once startPlay is
 * called, turns one page every five seconds, wrapping from the last page back to the first. The
 * pages live in mViews, which the inner adapter reads on every rebuild. addViews, removeViewAt and
 * removeAllViews edit that list and then notify the adapter. Auto-play is a Runnable that re-posts
 * itself on a Handler, and the isStart flag outlives a detach, so a view that was playing restarts
 * when attached again. Page selections go to an optional AbOnChangeListener, and tapping a page
 * can open LookGalleryActivity at that page.
 */
package com.ixtaro.tennis.vp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtaro.tennis.activity.LookGalleryActivity;

import java.util.ArrayList;

/**
 * Image carousel: a pager over the views handed to addViews that moves on by itself while
 * playing. removeViewAt and removeAllViews act on those pages, not on this layout's children.
 */
public class AbSlidingPlayView extends LinearLayout {

    /**
     * Milliseconds between automatic page turns, and before the first turn after startPlay.
     */
    private static final long PLAY_INTERVAL = 5000;

    public interface AbOnChangeListener {
        void onChange(int position);
    }

    private final ViewPager mViewPager;
    private final ArrayList<View> mViews = new ArrayList<View>();
    private final PlayPagerAdapter mAdapter = new PlayPagerAdapter();
    private final Handler mHandler = new Handler();
    /**
     * Whether playback was asked for. It stays true across a detach so that onAttachedToWindow can
     * restart the timer.
     */
    private boolean isStart = false;
    private AbOnChangeListener mChangeListener;
    private boolean canShowBigImgs = false;
    private ArrayList<String> bigImgUrls;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none nothing moves, but the runnable still re-posts itself, so
            // turning starts by itself if pages are added later. With 3 pages at index 2, (2 + 1)
            // % 3 gives 0, so the carousel wraps to the first page with a smooth scroll.
            int count = mViews.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(mAdapter);
        // Relays the selected position to the listener set through setOnPageChangeListener, if
        // there is one.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mChangeListener != null) {
                    mChangeListener.onChange(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void addViews(ArrayList<View> views) {
        // Appends to the pages already held rather than replacing them; call removeAllViews first
        // to swap the whole set.
        mViews.addAll(views);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeViewAt(int index) {
        mViews.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeAllViews() {
        mViews.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * When on, tapping page i opens the gallery of these image URLs at index i.
     */
    public void setCanShowBigImgs(boolean canShowBigImgs, ArrayList<String> urls) {
        this.canShowBigImgs = canShowBigImgs;
        this.bigImgUrls = urls;
    }

    public void startPlay() {
        // Dropping any pending post first means repeated calls leave a single timer, and its first
        // turn comes a full interval after the latest call.
        mHandler.removeCallbacks(playRunnable);
        isStart = true;
        mHandler.postDelayed(playRunnable, PLAY_INTERVAL);
    }

    public void stopPlay() {
        isStart = false;
        mHandler.removeCallbacks(playRunnable);
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStart) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is cancelled; isStart is left as it is so that playback resumes on
        // reattach.
        mHandler.removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Each page object is the view itself, so isViewFromObject is an identity test.
     */
    private class PlayPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are removed by index, so every page is rebuilt after a change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mViews.get(position);
            // Adding a view that already has a parent throws IllegalStateException, so any parent
            // the view still has gives it up first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The listener is set only when the URL list reaches this position. Page i pairs with
            // URL i, so tapping page 3 opens the gallery at index 3.
            if (canShowBigImgs && bigImgUrls != null && position < bigImgUrls.size()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole URL list and the tapped index as extras, so the gallery
                        // can page through all the images from that point.
                        Intent intent = new Intent(getContext(), LookGalleryActivity.class);
                        intent.putExtra("images", bigImgUrls);
                        intent.putExtra("lookIndex", position);
                        intent.putExtra("whoseImage", "ta");
                        getContext().startActivity(intent);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
