package com.landemex.aihotellib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landemex.aihotellib.refresh.ILoadingLayout;

/**
 * Base of the pull-to-refresh header and footer. It holds the content view that
 * createLoadingView returns and turns each state change into one of the on* hooks, which the
 * subclasses fill in.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    public Context mContext;
    private View mContainer;
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // This runs inside the superclass constructor, before a subclass's field initializers, so
        // those fields are not set yet here; returning null leaves the layout empty.
        mContainer = createLoadingView(context, attrs);
        if (mContainer != null) {
            addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public abstract int getContentSize();

    /**
     * The label setters do nothing here; subclasses override the ones their view shows.
     */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    public void setPullLabel(CharSequence pullLabel) {
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    /**
     * Repeating the current state changes nothing; otherwise onStateChanged gets the new and the
     * previous state.
     */
    @Override
    public void setState(State state) {
        if (mCurState != state) {
            // The previous state is saved before the current one is replaced, so getPreState
            // returns it while onStateChanged runs.
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    public State getPreState() {
        return mPreState;
    }

    /**
     * scale is how far the view has been pulled relative to its content size (1 = fully shown).
     */
    @Override
    public void onPull(float scale) {
    }

    public void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            // States without a hook, such as NONE, are ignored.
            default:
                break;
        }
    }

    public void onReset() {
    }

    public void onPullToRefresh() {
    }

    public void onReleaseToRefresh() {
    }

    public void onRefreshing() {
    }

    public void onNoMoreData() {
    }

    /**
     * Shows the outcome of a finished refresh, for example "刷新成功".
     */
    public void onRefreshed(String lastResult) {
    }
}
