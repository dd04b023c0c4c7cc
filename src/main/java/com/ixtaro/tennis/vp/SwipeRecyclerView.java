/*
 * Puts a FrameLayout holding a RecyclerView, and optionally an empty view, inside a
 * SwipeRefreshLayout. A WrapAdapter between the RecyclerView and the caller's adapter appends one
 * footer row. A data observer turns each change in the caller's adapter into a full refresh and an
 * empty-view check. Scrolling down until the footer is the last visible row sets isLoadingMore and
 * calls onLoadMore. The caller then calls complete(), and onNoMore or loadMoreType, to clear that
 * flag and set the footer. The flags loadMoreEnable, hasMore and isLoadingMore decide both when
 * loading starts and what the footer shows.
 */
package com.ixtaro.tennis.vp;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.tennis.vp.footerView.FooterViewListener;

/**
 * A RecyclerView under pull-to-refresh, with a footer row that asks for the next page when the
 * user scrolls down to it. setRefreshing(true) both shows the spinner and asks the listener to
 * refresh; complete() ends either kind of loading.
 */
public class SwipeRecyclerView extends SwipeRefreshLayout {

    /**
     * View type of the footer row. The caller's adapter must not use this value, or its rows would
     * be built and bound as footers.
     */
    private static final int TYPE_FOOTER = -1024;

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Holds the RecyclerView and the empty view one on top of the other as this layout's single
     * child.
     */
    private final FrameLayout contentLayout;
    private final RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private WrapAdapter wrapAdapter;
    /**
     * The footer most recently bound by WrapAdapter. It is null until the footer row is first
     * bound, and until then updateFooter does nothing.
     */
    private FooterView footerView;
    private View emptyView;
    private boolean showEmptyView = true;
    private OnLoadListener onLoadListener;

    /**
     * When off, the footer row is hidden and scrolling never calls onLoadMore.
     */
    private boolean loadMoreEnable = true;
    /**
     * Cleared by onNoMore or setHasLoadMoreAble(false), which stops paging and shows the no-more
     * footer.
     */
    private boolean hasMore = true;
    /**
     * True from the moment onLoadMore is called until complete(); it blocks a second request while
     * the first one runs.
     */
    private boolean isLoadingMore = false;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The footer comes and goes with the rows, so every change is passed on whole.
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Every range event takes the same full path as onChanged.
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentLayout = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        contentLayout.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Takes the base refresh listener so that a pull reaches OnLoadListener.onRefresh; callers
        // register through setOnLoadListener instead.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls can start loading, and only under a LinearLayoutManager or
                // a subclass such as GridLayoutManager. Its last visible position is compared with
                // the wrapper's count, which includes the footer.
                if (dy > 0) {
                    RecyclerView.LayoutManager manager = rv.getLayoutManager();
                    if (manager instanceof LinearLayoutManager && wrapAdapter != null) {
                        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                        if (canLoadMore(lastVisible, wrapAdapter.getItemCount())) {
                            // The flag is set before the listener runs, so scroll events that come
                            // during or after the call fail canLoadMore.
                            isLoadingMore = true;
                            updateFooter();
                            onLoadListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * More is asked for only when the last row (the footer) is on screen, paging has not ended and
     * neither a refresh nor an earlier load-more is still running.
     */
    private boolean canLoadMore(int lastVisiblePosition, int itemCount) {
        // With 20 rows plus the footer, itemCount is 21, so loading starts only once position 20
        // is visible.
        return onLoadListener != null && loadMoreEnable && hasMore && !isLoadingMore && !isRefreshing()
                && itemCount > 0 && lastVisiblePosition == itemCount - 1;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter's observer is removed so its changes stop reaching this view. A new
        // wrapper is built each time, so the footer is bound again from the new one.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(dataObserver);
        wrapAdapter = new WrapAdapter();
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // A pull reaches onRefresh through the base listener, while a call here with true calls
        // onRefresh directly. A call with false only hides the spinner.
        super.setRefreshing(refreshing);
        if (refreshing && onLoadListener != null) {
            onLoadListener.onRefresh();
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // The pull gesture may start only while the RecyclerView itself cannot scroll further up.
        return recyclerView.canScrollVertically(-1);
    }

    /**
     * Ends the refresh or load-more under way.
     */
    public void complete() {
        // Clears both loading states, then updates the footer and checks the empty view again
        // against the rows loaded in the meantime.
        super.setRefreshing(false);
        isLoadingMore = false;
        updateFooter();
        updateEmptyView();
    }

    /**
     * An empty page ends paging, whichever page it is; any rows mean there may be more.
     */
    public void loadMoreType(SwipeRecyclerView view, int pageNum, int size) {
        // Acts on the view passed in, not on this instance. loadMoreType(list, 3, 0) stops paging
        // on list, while a size of 10 turns paging back on.
        if (size == 0) {
            view.onNoMore();
        } else {
            view.setHasLoadMoreAble(true);
        }
    }

    public void onNoMore() {
        hasMore = false;
        updateFooter();
    }

    public void setHasLoadMoreAble(boolean hasLoadMoreAble) {
        hasMore = hasLoadMoreAble;
        updateFooter();
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        // Notifying the wrapper makes it count again, so the footer row appears or disappears at
        // once.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshEnable(boolean refreshEnable) {
        // Disabling the layout stops the pull gesture only; scroll loading does not check this.
        setEnabled(refreshEnable);
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(emptyView, true);
    }

    /**
     * The empty view covers the list while it has no rows, unless showWhenEmpty is false.
     */
    public void setEmptyView(View emptyView, boolean showWhenEmpty) {
        // Only one empty view is kept: the previous one is removed, and the new one is added above
        // the list and stays hidden until the next data change or complete() checks the count.
        if (this.emptyView != null) {
            contentLayout.removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        this.showEmptyView = showWhenEmpty;
        emptyView.setVisibility(GONE);
        contentLayout.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // With no adapter set, the list counts as empty.
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        emptyView.setVisibility(showEmptyView && empty ? VISIBLE : GONE);
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // No-more comes before loading, so the footer keeps its no-more text after onNoMore even
        // while isLoadingMore is still true.
        if (!hasMore) {
            footerView.onNoMore();
        } else if (isLoadingMore) {
            footerView.onLoadingMore();
        } else {
            footerView.onIdle();
        }
    }

    /**
     * The caller's adapter plus the footer row, which is there while load-more is on and the list
     * has rows.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * An empty list has no footer row, so it shows only the empty view, and canLoadMore also
         * needs at least one row.
         */
        private boolean hasFooter() {
            return loadMoreEnable && mAdapter.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            // 20 caller rows give 21 positions, with the footer at position 20.
            return hasFooter() ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (hasFooter() && position == mAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FooterView footer = new FooterView(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(footer) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                // The bound footer is kept so that later state changes reach it through
                // updateFooter without a rebind.
                footerView = (FooterView) holder.itemView;
                updateFooter();
            } else {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView rv) {
            RecyclerView.LayoutManager manager = rv.getLayoutManager();
            // In a grid the footer takes every column, while the other positions keep the span of
            // the lookup found here. The layout manager must be set on getRecyclerView() before
            // setAdapter, because this runs when the adapter is attached.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : lookup.getSpanSize(position);
                    }
                });
            }
        }
    }

    /**
     * A centred row with a small spinner and a grey label. Its methods switch the spinner and text
     * between the idle, loading, no-more and error states.
     */
    private static class FooterView extends LinearLayout implements FooterViewListener {

        private final ProgressBar progressBar;
        private final TextView textView;

        FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 12 dp of padding above and below, converted to pixels for this display.
            int padding = DensityUtil.dip2px(context, 12);
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(DensityUtil.dip2px(context, 8), 0, 0, 0);
            addView(textView);
            onIdle();
        }

        void onIdle() {
            progressBar.setVisibility(GONE);
            textView.setText("上拉加载更多");
        }

        @Override
        public void onNoMore() {
            onNoMore("没有更多了");
        }

        @Override
        public void onNoMore(CharSequence text) {
            progressBar.setVisibility(GONE);
            textView.setText(text);
        }

        @Override
        public void onLoadingMore() {
            progressBar.setVisibility(VISIBLE);
            textView.setText("正在加载...");
        }

        @Override
        public void onError(CharSequence text) {
            progressBar.setVisibility(GONE);
            textView.setText(text);
        }

        @Override
        public void onNetChange(boolean action) {
            // Only a lost connection (false) changes the footer; true leaves the current text as
            // it is.
            if (!action) {
                onError("网络连接不可用");
            }
        }
    }
}
