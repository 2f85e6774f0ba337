/*
 * Wraps a RecyclerView in the pull-to-refresh base so that pulling down refreshes when the list is
 * at its top, and, when scroll loading is enabled, reaching the end loads more. The base class
 * calls isReadyForPullDown and isReadyForPullUp to decide whether a pull gesture may start, and
 * both inspect the first or last attached child and its adapter position. createRefreshableView
 * builds the inner list with a top padding and an internal scroll listener. That listener triggers
 * loading when scrolling stops at the end, then forwards events to the single listener set through
 * setOnScrollListener. Every constructor switches pull-up loading off.
 */
package com.landemex.aihotellib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landemex.aihotellib.utils.DisplayUtils;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    /**
     * The caller's listener, fed by the internal listener after its own end-of-list check;
     * setOnScrollListener replaces it, and null stops forwarding.
     */
    public RecyclerView.OnScrollListener mScrollListener;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        setPullLoadEnabled(false);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(false);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    /**
     * Adapter position of the child at index 0, or -1 when no child is attached;
     * getChildAdapterPosition itself returns -1 (NO_POSITION) for a child whose position is not
     * yet known.
     */
    private int getFirstVisiblePosition() {
        int position = -1;

        View firstVisibleChild = mRefreshableView.getChildAt(0);
        if (firstVisibleChild != null) {
            position = mRefreshableView.getChildAdapterPosition(firstVisibleChild);
        }

        return position;
    }

    private int getLastVisiblePosition() {
        int position = -1;

        // With no children, getChildCount() - 1 is -1 and getChildAt returns null, so the method
        // falls through to -1.
        View lastVisibleChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        if (lastVisibleChild != null) {
            position = mRefreshableView.getChildAdapterPosition(lastVisibleChild);
        }

        return position;
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

        // A missing or empty adapter counts as being at the top, so a pull-down can start on an
        // empty list.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (getFirstVisiblePosition() == 0) {
                final View firstVisibleChild = mRefreshableView.getChildAt(0);

                if (firstVisibleChild != null) {
                    // Position 0 alone is not enough: the first item must not be scrolled partly
                    // out, so its top is compared with the list's getTop() value.
                    return firstVisibleChild.getTop() >= mRefreshableView
                            .getTop();
                }
            }
        }

        return false;
    }

    private boolean isLastItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            final int lastItemPosition = adapter.getItemCount() - 1;
            final int lastVisiblePosition = getLastVisiblePosition();

            // For 20 items lastItemPosition is 19, so the end counts as reached only if the last
            // child is at position 19 and its bottom does not pass the list's getBottom() value.
            if (lastVisiblePosition >= lastItemPosition) {
                final View lastVisibleChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= mRefreshableView
                            .getBottom();
                }
            }
        }

        return false;
    }

    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // 刷新时滚动到Top
        mRefreshableView.scrollToPosition(0);
        // The jump to position 0 is immediate and happens before the base refresh starts;
        // smoothScroll only reaches the base call.
        super.doPullRefreshing(smoothScroll, delayMillis);
    }

    public boolean isPullLoading() {
        return super.isPullLoading();
    }

    @Override
    public boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    public boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    public RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // Ten density-independent pixels of top padding, converted to pixels; with clipToPadding
        // off, items still draw inside that strip as they scroll.
        recyclerView.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading starts only once a drag or fling has come to rest at the end, not during
                // motion.
                if (isScrollLoadEnabled()
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && isReadyForPullUp()) {
                    startLoading();
                }

                // Forwarded after the loading check, for every state change.
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mScrollListener != null) {
                    mScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        return recyclerView;
    }
}
