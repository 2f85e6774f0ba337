/*
 * Adapts a ScrollView to the pull-to-refresh base with pull-down refresh on and pull-up loading
 * off. The base asks isReadyForPullDown and isReadyForPullUp whether a gesture may start, and both
 * answer from the scroll offset: zero for the top, and the content child's height less this
 * wrapper's height for the bottom.
 */
package com.landemex.aihotellib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public final class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain to this one, so the same flags are applied however the
        // view is created.
        setPullLoadEnabled(false);
        setPullRefreshEnabled(true);
    }

    @Override
    public boolean isReadyForPullDown() {
        ScrollView refreshableView = this.getRefreshableView();
        return refreshableView.getScrollY() <= 0;
    }

    @Override
    public boolean isReadyForPullUp() {
        View childAView = mRefreshableView.getChildAt(0);

        if (childAView != null) {
            // With a 2000-pixel child in an 800-pixel wrapper, the bottom counts as reached once
            // scrollY is at least 1200; with no child the answer is false.
            return ((ScrollView) this.mRefreshableView).getScrollY() >= (childAView.getHeight() - this.getHeight());
        }

        return false;
    }

    @Override
    public ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }
}
