package com.landemex.aihotellib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.aihotellib.R;
import com.landemex.aihotellib.refresh.ILoadingLayout;

/**
 * Pull-up footer showing a frame animation and a hint text for each refresh state.
 */
public class FooterLoadingLayout extends LoadingLayout {

    public ImageView mProgressBar;
    public TextView mHintView;
    public AnimationDrawable mProgressAnim;

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.pull_up_footer, null);
    }

    @Override
    public int getContentSize() {
        // The content height is only known after layout; until then it falls back to 40dp.
        View view = findViewById(R.id.pull_to_load_footer_content);
        if (view != null) {
            return view.getHeight();
        }

        return (int) (getResources().getDisplayMetrics().density * 40);
    }

    /**
     * The footer has no last-updated label, so this is deliberately empty.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void onNoMoreData() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("暂无更多数据");
    }

    @Override
    public void onPullToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("上拉可以刷新");
    }

    @Override
    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Stop before start so the frame animation restarts from its first frame if it was already
        // running.
        AnimationDrawable animationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
        if (animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        animationDrawable.start();
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("正在加载中…");
    }

    @Override
    public void onReleaseToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("松开后刷新");
    }

    @Override
    public void onReset() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
        if (animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        // The hint text is reset but not hidden here; onStateChanged controls visibility.
        mHintView.setText("正在加载中…");
    }

    @Override
    public void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        // Hides the progress and hint before the base class dispatches the new state, so each
        // state handler only makes visible what it needs.
        mProgressBar.setVisibility(View.GONE);
        mHintView.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    /**
     * Views are looked up after the base constructor has inflated createLoadingView, and the
     * layout must contain both ids or later calls throw.
     */
    private void init(Context context) {
        // Progress Bar
        mProgressBar = (ImageView) findViewById(R.id.pull_to_load_footer_progressbar);
        mProgressAnim = (AnimationDrawable) mProgressBar.getDrawable();

        // Hint
        mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);

        // Starting in RESET runs onStateChanged and onReset once so the initial visibility is
        // consistent.
        setState(State.RESET);
    }
}
