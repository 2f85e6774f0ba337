package com.landemex.aihotellib.refresh;

/**
 * What a pull-to-refresh header or footer shows: a state, its content height, and the pull
 * progress.
 */
public interface ILoadingLayout {

    /**
     * States of a header or footer, from idle through pulling to refreshing.
     */
    enum State {
        /** Not set yet. */
        NONE,
        /** Back at rest after a pull or a refresh. */
        RESET,
        /** Pulled, but not far enough to refresh on release. */
        PULL_TO_REFRESH,
        /** Pulled far enough: releasing starts the refresh. */
        RELEASE_TO_REFRESH,
        /** Refreshing or loading. */
        REFRESHING,
        /** Nothing more to load. */
        NO_MORE_DATA,
    }

    void setState(State state);

    State getState();

    /**
     * Pull distance at which a release refreshes. PullToRefreshBase also hides the layout by this
     * much while it has no measured height.
     */
    int getContentSize();

    /**
     * scale is pull distance over content size: 0 at rest, 1 at the refresh threshold, above 1
     * beyond it.
     */
    void onPull(float scale);
}
