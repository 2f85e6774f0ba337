/*
 * A gesture flows from onInterceptTouchEvent, which claims a move at the top or bottom edge, to
 * onTouchEvent, which scrolls this container and updates the pull state through pullHeaderLayout
 * or pullFooterLayout. Release either starts a refresh or load and settles the header or footer
 * with smoothScrollTo. Negative scrollY reveals the header and positive scrollY the footer. Once
 * the work is done the caller must call onPullDownRefreshComplete or onPullUpRefreshComplete;
 * until then the state stays REFRESHING and further starts are ignored.
 */
package com.landemex.aihotellib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landemex.aihotellib.refresh.ILoadingLayout.State;
import com.landemex.aihotellib.view.FooterLoadingLayout;
import com.landemex.aihotellib.view.HeaderLayoutThreeType;
import com.landemex.aihotellib.view.LoadingLayout;

/**
 * A vertical container that wraps one refreshable view (T) between a header and a footer
 * LoadingLayout. The header and footer sit outside the visible area (negative padding); a pull
 * at the top or bottom of the content scrolls this container to reveal them, and releasing past
 * their height starts a refresh (pull down) or a load (pull up), reported to the
 * OnRefreshListener. Subclasses create the refreshable view and say when it is at its top or
 * bottom.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Told when the user asks for a refresh (pull down) or for more (pull up).
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * Called SCROLL_DURATION ms after the refresh starts; the caller ends it with
         * onPullDownRefreshComplete.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Called SCROLL_DURATION ms after the load starts; the caller ends it with
         * onPullUpRefreshComplete.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Milliseconds used for every settle animation, for the delay before the listener is told, and
     * for blocking touch after completion.
     */
    private static final int SCROLL_DURATION = 150;
    /** The finger moves this many times further than the content follows. */
    private static final float OFFSET_RADIO = 2.5f;

    public T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Content sizes of the header and footer: the pull distance beyond which a release refreshes,
     * and the offset kept while refreshing. Both are 0 until the first layout.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * Only stored and reported by this class.
     */
    private boolean mScrollLoadEnabled = false;
    /**
     * False while a completed refresh or load scrolls away, so no new gesture is claimed during
     * that animation.
     */
    private boolean mInterceptEventEnable = true;
    /**
     * Set once a gesture has been claimed; it stays set until up or cancel, so the rest of the
     * gesture is intercepted.
     */
    private boolean mIsHandledTouchEvent = false;
    private float mLastMotionY = -1;
    private int mTouchSlop;
    /**
     * Separate pull states for the header (down) and footer (up), so a refresh and a load are
     * tracked apart.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    private SmoothScrollRunnable mSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The create methods run inside this superclass constructor, before a subclass's own field
        // initializers, so overrides cannot rely on those fields.
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);

        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The real height is set in onSizeChanged, once this container's height is known.
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mHeaderLayout, 0, params);
        addView(mFooterLayout, -1, params);

        // A one-shot listener: it sizes the padding after the first layout pass, when measured
        // heights exist, then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLoadingViewsSize();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Hides the header above and the footer below the visible area through negative padding.
     */
    private void refreshLoadingViewsSize() {
        // Negative content sizes count as 0. Padding uses the measured height, falling back to the
        // content size before measuring; for example a header measured at 120 with content 80 gets
        // padding -120 and refreshes past 80.
        mHeaderHeight = Math.max(mHeaderLayout.getContentSize(), 0);
        mFooterHeight = Math.max(mFooterLayout.getContentSize(), 0);
        int headerHeight = mHeaderLayout.getMeasuredHeight();
        int footerHeight = mFooterLayout.getMeasuredHeight();
        if (headerHeight == 0) {
            headerHeight = mHeaderHeight;
        }
        if (footerHeight == 0) {
            footerHeight = mFooterHeight;
        }
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // Making the wrapper exactly as tall as this container lets the content fill the view
        // while the header and footer stay in the negative padding.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            mRefreshableViewWrapper.requestLayout();
        }
        // A layout request made from within a layout pass may not take effect, so a fresh one is
        // posted to run after this pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is scrolled to its top, so pulling down should reveal the header.
     */
    public abstract boolean isReadyForPullDown();

    /**
     * True when the content is scrolled to its bottom, so pulling up should reveal the footer.
     */
    public abstract boolean isReadyForPullUp();

    public LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLayoutThreeType(context);
    }

    public LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * Also false without a header layout.
     */
    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && mFooterLayout != null;
    }

    /**
     * With scroll loading, reaching the end of the list while scrolling starts a load without a
     * pull.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    /**
     * Ends a pull-down refresh: the header scrolls away and goes back to its rest state.
     */
    public void onPullDownRefreshComplete() {
        // Setting RESET before resetHeaderLayout makes it scroll fully to 0. Touch interception
        // stays off until the delayed runnable, one SCROLL_DURATION later, when the scroll has
        // ended.
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    mHeaderLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetHeaderLayout();
            mInterceptEventEnable = false;
        }
    }

    /**
     * Ends a pull-up load: the footer scrolls away and goes back to its rest state.
     */
    public void onPullUpRefreshComplete() {
        // Mirrors onPullDownRefreshComplete for the footer.
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    mFooterLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetFooterLayout();
            mInterceptEventEnable = false;
        }
    }

    /**
     * Starts a refresh from code after delayMillis, showing the header as if the user had
     * pulled it.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                // Sets the refreshing state before scrolling; without smoothScroll the duration is
                // 0 and the header jumps into view at once.
                smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0, 0);
            }
        }, delayMillis);
    }

    public void startRefreshing() {
        // A second start while refreshing is ignored, so the listener is told once per refresh.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            // The listener hears of the refresh only after SCROLL_DURATION, the length of the
            // settle scroll.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    public void startLoading() {
        // Mirrors startRefreshing for pull-up loading.
        if (isPullLoading()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while a completed refresh scrolls away, or when both pull
        // directions are off.
        if (!mInterceptEventEnable || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
            return false;
        }
        final int action = event.getAction();
        // Up and cancel end the claim and pass through, so the children still see the end of the
        // gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once claimed, every later move goes straight to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                // A move counts once it passes the touch slop, or at once while refreshing or
                // loading; with a slop of 24 px a 10 px move is claimed only then.
                if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    // The header check comes first, so content that is at both its top and its
                    // bottom is always pulled down.
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        // A downward move at the top, or a header already showing, is ours.
                        mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
                        if (mIsHandledTouchEvent) {
                            // The refreshable view also receives this move directly.
                            mRefreshableView.onTouchEvent(event);
                        }
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        // At the bottom, a gesture is claimed when the footer already shows or the
                        // finger moves up.
                        mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move is measured from the previous one and damped: a 50 px finger move
                // scrolls 20 px.
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // Neither edge is ready any more, so the claim is dropped and the next move is
                    // judged again in onInterceptTouchEvent.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // A refresh starts only when released in RELEASE_TO_REFRESH; in every case
                    // resetHeaderLayout then settles the header.
                    if (isReadyForPullDown()) {
                        if (mPullRefreshEnabled && mPullDownState == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        // Pushing the header back up stops at 0 instead of crossing into footer space: from
        // scrollY -30, a delta of -40 would reach 10, so it snaps to 0.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (mHeaderHeight != 0) {
            // Pull progress as a fraction of the header height: scrollY -60 with a header of 80
            // gives 0.75, and past the height it exceeds 1.
            mHeaderLayout.onPull(Math.abs(getScrollY()) / (float) mHeaderHeight);
        }
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            // Rechecked on every move unless refreshing: with a header of 80, scrollY -90 gives
            // RELEASE_TO_REFRESH and -70 gives PULL_TO_REFRESH.
            mPullDownState = Math.abs(getScrollY()) > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        // Mirror of pullHeaderLayout: a downward move that would pass 0 snaps to 0, and the footer
        // is revealed by positive scrollY.
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (mFooterHeight != 0) {
            mFooterLayout.onPull(Math.abs(getScrollY()) / (float) mFooterHeight);
        }
        if (isPullLoadEnabled() && !isPullLoading()) {
            mPullUpState = Math.abs(getScrollY()) > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /**
     * While refreshing the header stays fully shown; otherwise it scrolls out of sight.
     */
    private void resetHeaderLayout() {
        final int scrollY = Math.abs(getScrollY());
        final boolean refreshing = isPullRefreshing();
        // While refreshing, a header shown at or within its height (e.g. 50 of 80) scrolls to 0;
        // beyond its height it returns to exactly -mHeaderHeight. When not refreshing it always
        // scrolls to 0.
        if (refreshing && scrollY <= mHeaderHeight) {
            smoothScrollTo(0, SCROLL_DURATION, 0);
            return;
        }
        smoothScrollTo(refreshing ? -mHeaderHeight : 0, SCROLL_DURATION, 0);
    }

    private void resetFooterLayout() {
        final int scrollY = Math.abs(getScrollY());
        final boolean loading = isPullLoading();
        // Mirrors resetHeaderLayout on the positive side: while loading, a footer within its
        // height scrolls to 0, otherwise to mFooterHeight.
        if (loading && scrollY <= mFooterHeight) {
            smoothScrollTo(0, SCROLL_DURATION, 0);
            return;
        }
        smoothScrollTo(loading ? mFooterHeight : 0, SCROLL_DURATION, 0);
    }

    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        // Any running animation is stopped first so two never move the container at once; no new
        // one starts when already at the target.
        if (mSmoothScrollRunnable != null) {
            mSmoothScrollRunnable.stop();
        }
        int oldScrollValue = getScrollY();
        if (oldScrollValue != newScrollValue) {
            mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration);
            if (delayMillis > 0) {
                postDelayed(mSmoothScrollRunnable, delayMillis);
            } else {
                post(mSmoothScrollRunnable);
            }
        }
    }

    /**
     * Scrolls this container from one y to another over the duration, one frame at a time.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;
        private boolean mContinueRunning = true;
        /**
         * -1 means not started: the first run only records the time and moves nothing.
         */
        private long mStartTime = -1;

        SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mDuration = duration;
        }

        @Override
        public void run() {
            // A duration of 0 jumps straight to the target and is not reposted.
            if (mDuration <= 0) {
                scrollTo(0, mScrollToY);
                return;
            }
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Progress in thousandths, clamped to 0..1000. From -80 to 0 over 150 ms, at 75 ms
                // the progress is 500, the decelerate curve gives 0.75, deltaY is -60, and the
                // scroll goes to -20.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                scrollTo(0, mScrollFromY - deltaY);
            }
            // Reposts about every 16 ms until the target is reached, which happens at progress
            // 1000, or until stop is called.
            if (mContinueRunning && mScrollToY != getScrollY()) {
                PullToRefreshBase.this.postDelayed(this, 16);
            }
        }

        void stop() {
            // The flag stops a run already in progress from reposting, and removeCallbacks drops
            // the one that is queued.
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }
}
