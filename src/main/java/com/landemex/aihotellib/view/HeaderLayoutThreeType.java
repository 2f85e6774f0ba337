package com.landemex.aihotellib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landemex.aihotellib.R;

/**
 * Pull-down header with a ring progress, a rotating animation while refreshing and a result banner
 * afterwards.
 */
public class HeaderLayoutThreeType extends LoadingLayout {

    public RelativeLayout mHeaderContainer; //header布局容器
    public GradientView mGradientView; //圆形进度条
    public RotateAnimation mRotateAnimation;
    public TextView ringRefreshStatus;//刷新更新状态提示
    public TextView mGradientTxt; //刷新加载结果文字提示

    public HeaderLayoutThreeType(Context context) {
        super(context);
        init();
    }

    public HeaderLayoutThreeType(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 加载header布局
     */
    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.vw_header_v2_gradient, null);
    }

    @Override
    public int getContentSize() {
        if (null != mHeaderContainer) {
            return mHeaderContainer.getHeight();
        }

        // Fallback of 60dp until the container has been laid out.
        return (int) (getResources().getDisplayMetrics().density * 60);
    }

    /**
     * Labels are fixed in the state handlers, so these setters ignore their input.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {

    }

    /**
     * 初始化header布局
     */
    private void init() {
        mHeaderContainer = (RelativeLayout) findViewById(R.id.header_content);
        mGradientView = (GradientView) findViewById(R.id.gradient_header_view);
        ringRefreshStatus = (TextView) findViewById(R.id.gradient_header_hint_text);
        mGradientTxt = (TextView) findViewById(R.id.gradient_txt);
        //旋转动画
        mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lir);
        // Starts with the ring drawn at 90 so it looks filled before any pull.
        mGradientView.setProgress(90);
    }

    @Override
    public void onPull(float scale) {
        setViewVisibility();
        // Scale is capped at 1, so progress stays within 0..100. The ring stops at 90 to leave a
        // gap, and alpha runs from 55 up to 255.
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        int progress = (int) (scale * 100f);
        mGradientView.setProgress(progress <= 90 ? progress : 90);
        mGradientView.setArrowAlpha(55 + progress * 2);
    }

    @Override
    public void onPullToRefresh() {
        //提示变为下拉刷新
        ringRefreshStatus.setText("下拉可以刷新");
        mGradientView.setIsShowIcon(true);
    }

    @Override
    public void onRefreshed(String lastResult) {
        //刷新结果
        ringRefreshStatus.setVisibility(View.GONE);
        mGradientView.clearAnimation();
        mGradientView.setVisibility(View.GONE);
        mGradientTxt.setText(lastResult);
        // Keeps the current width but fills the height and centers the result text within the
        // header.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mGradientTxt.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mGradientTxt.setLayoutParams(lp);
        mGradientTxt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.refresh_top));
        //显示动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.refresh_show);
        mGradientTxt.startAnimation(animation);
    }

    @Override
    public void onRefreshing() {
        // Restores the ring and status views that onRefreshed may have hidden.
        setViewVisibility();
        //提示变为正在刷新
        mGradientView.setIsShowIcon(false);
        ringRefreshStatus.setText("正在刷新...");
        mGradientView.startAnimation(mRotateAnimation);
    }

    @Override
    public void onReleaseToRefresh() {
        //提示变为松开刷新
        ringRefreshStatus.setText("松开可以刷新");
        mGradientView.setIsShowIcon(false);
    }

    @Override
    public void onReset() {
        //重置后清除动画
        mGradientView.clearAnimation();
    }

    /**
     * 设置View显示隐藏
     */
    private void setViewVisibility() {
        mGradientView.setVisibility(View.VISIBLE);
        ringRefreshStatus.setVisibility(View.VISIBLE);
        mGradientTxt.setText("");
        mGradientTxt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
    }
}
