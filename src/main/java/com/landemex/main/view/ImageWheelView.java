/*
 * Shows a horizontally swiping image carousel that wraps around without end, with one indicator
 * dot per item and optional timed auto-advance. addImages rebuilds the page views and dots. The
 * inner adapter reports a huge page count and maps each pager position back onto the view list by
 * modulo. Page changes select the matching dot through setCurrentItem. Touches pause the
 * AutoScrollTask, which reposts itself on this view while isStarting is true, and finger-up or
 * cancel resumes it. addImages must run with more than one item before startWheel has any effect.
 */
package com.landemex.main.view;

import app.res.R;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.utils.DisplayUtils;

import app.res.DrawableIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播图
 * 支持图片和点击事件
 */
public class ImageWheelView extends FrameLayout {
    /**
     * Delay in milliseconds before the first automatic advance in startWheel and between each
     * repost in AutoScrollTask.
     */
    public static final int DEFAULT_REACH_TIME = 2000;
    public int pointSize;
    public int width;
    public int height;
    /**
     * Count of distinct items from the last addImages call. It sets the number of dots, the modulo
     * in onPageSelected and the more-than-one check in startWheel; clear does not reset it.
     */
    public int reallySize;
    /**
     * Index of the selected dot, in 0..reallySize-1; setCurrentItem reads it to unselect the
     * previous dot.
     */
    public int currentPosition;
    public int mLeftTopRadius;
    public int mRightTopRadius;
    public int mLeftBottomRadius;
    public int mRightBottomRadius;

    public ViewPager viewPager;
    public LinearLayout indicatorContainer;
    public OnWheelClickListener mListener;
    /**
     * Page views, possibly holding each item twice; the adapter reads this list modulo its size.
     */
    public ArrayList<View> mImageViews = new ArrayList<>();
    public ImagePagerAdapter mAdapter;
    public float startX;
    public float startY;

    /**
     * One listener is shared by every page view, and it finds the clicked item in the tag that
     * generateView stores under item_data.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                WheelItem item = (WheelItem) v.getTag(ViewIds.item_data);
                mListener.onWheelClick(v, item);
            }
        }
    };

    /**
     * True while an auto-advance is scheduled. It stops startWheel from posting twice and tells
     * AutoScrollTask whether to repost itself.
     */
    public boolean isStarting = false;
    public AutoScrollTask startRunnable = new AutoScrollTask();

    public ImageWheelView(Context context) {
        this(context, null);
    }

    public ImageWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWheelView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        initViews(context);
        // pointSize is only set after initViews, so nothing during inflation may use it; addPoint
        // is its first reader.
        pointSize = DisplayUtils.dip2px(context, 6);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_image_wheel, this);
        initChildViews();
    }

    private void initChildViews() {
        viewPager = findViewById(ViewIds.view_pager);
        indicatorContainer = findViewById(ViewIds.indicator_container);
        mAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run far beyond the item count, so the modulo maps them back to a
                // dot index; with 3 items, pager position 7 selects dot 1.
                ImageWheelView.this.setCurrentItem(position % reallySize);
            }
        });
    }

    /**
     * Replaces all content: it clears first, then builds the page views and one dot per distinct
     * item.
     */
    public void addImages(List<WheelItem> items) {
        clear();
        if (items.isEmpty()) {
            return;
        }
        int size = items.size();
        reallySize = size;
        int totalCount = size; // 默认总共展示条目
        // With 2 to 4 items each one is added twice, so the views ViewPager keeps attached at once
        // are separate View objects. With 2 items, wraparound would otherwise put one view on both
        // sides of the current page. For example, 3 items give 6 views in the order 0,1,2,0,1,2.
        if (size == 1) {
            // 只有一个,则不轮询
            totalCount = size;
        } else if (size <= 4) {
            totalCount = size * 2;
        }

        for (int i = 0; i < totalCount; i++) {
            int index = i % size;

            WheelItem item = items.get(index);
            mImageViews.add(generateView(item));
        }
        // Dots count the real items, not the doubled views.
        addPoint(reallySize);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Emptying mImageViews makes getCount return 0, and POSITION_NONE in the adapter makes
     * notifyDataSetChanged drop the pages already attached.
     */
    public void clear() {
        indicatorContainer.removeAllViews();
        mImageViews.clear();
        currentPosition = 0;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        float currentX;
        float currentY;
        currentX = evt.getX();
        currentY = evt.getY();
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = currentX;
                startY = currentY;
                stopWheel();
                break;
            case MotionEvent.ACTION_MOVE:
                // 其中，diffX 和 diffY是滑动的X和Y的位移（跟原来位置的差值）
                float diffX = currentX - startX;
                float diffY = currentY - startY;
                // Deltas are measured from the previous event, because startX and startY are
                // updated on every move. When horizontal motion is at least about as large as
                // vertical, the parent is told not to intercept, so a scrolling parent does not
                // take the swipe. The +1 makes a zero move count as horizontal.
                if (Math.abs(diffX) + 1 > Math.abs(diffY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startX = currentX;
                startY = currentY;
                stopWheel();
                break;
            // 手指离开屏幕或事件取消
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resuming on CANCEL as well as UP restarts auto-advance even when a parent takes
                // over the gesture.
                startWheel();
                break;
            default:
                break;
        }
        // The event is always passed on, so the pager and the page click listeners still receive
        // it.
        return super.dispatchTouchEvent(evt);
    }

    /**
     * 添加点
     *
     * @param size 点个数
     */
    private void addPoint(int size) {
        Context context = getContext();
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            // Every dot after the first gets a start margin equal to its own size, which leaves
            // one dot-width of space between dots.
            if (i != 0) {
                params.setMarginStart(pointSize);
            }
            indicatorContainer.addView(view, params);
            view.setImageResource(DrawableIds.selector_wheel_point);
        }
        // Needs at least one dot; addImages returns before this point for an empty list.
        indicatorContainer.getChildAt(0).setSelected(true);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }

    /**
     * 更新指示点的选中状态
     *
     * @param position 选中的点下标
     */
    public void setCurrentItem(int position) {
        // position must be a valid dot index within 0..reallySize-1, and the dots must already
        // exist.
        if (currentPosition == position) {
            return;
        }
        indicatorContainer.getChildAt(currentPosition).setSelected(false);
        indicatorContainer.getChildAt(position).setSelected(true);
        currentPosition = position;
    }

    /**
     * 创建一个轮播图
     */
    private View generateView(WheelItem item) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DisplayUtils.dip2px(context, 12);
        // The Fresco drawee loads the image from the item's URL string.
        imageView.setImageURI(item.imageUrl);
        layout.setTag(ViewIds.item_data, item);
        layout.setOnClickListener(clickListener);
        return layout;
    }

    /**
     * 启动轮询
     */
    public void startWheel() {
        // Starts only when there is more than one real item; the first advance comes after
        // DEFAULT_REACH_TIME.
        if (reallySize > 1 && !isStarting) {
            isStarting = true;
            postDelayed(startRunnable, DEFAULT_REACH_TIME);
        }
    }

    /**
     * 停止轮询
     */
    public void stopWheel() {
        // Clearing the flag also stops an AutoScrollTask that is already running from reposting
        // itself.
        isStarting = false;
        removeCallbacks(startRunnable);
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置图片圆角角度
     *
     * @param left_top     左上角
     * @param right_top    右上角
     * @param left_bottom  左下角
     * @param right_bottom 右下角
     */
    public void setRadius(int left_top, int right_top, int left_bottom, int right_bottom) {
        mLeftTopRadius = left_top;
        mRightTopRadius = right_top;
        mLeftBottomRadius = left_bottom;
        mRightBottomRadius = right_bottom;
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With more than one view the adapter reports Integer.MAX_VALUE pages, so swiping
            // never reaches an end. With one view or none it reports the real count, so a single
            // image does not wrap.
            return mImageViews.size() > 1 ? Integer.MAX_VALUE
                    : mImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int size = mImageViews.size();
            // Pager positions map onto the view list by modulo; for example, position 13 with 6
            // views reuses view 1.
            View view = mImageViews.get(position % size);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all attached pages, because
            // addImages and clear replace the whole view list.
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * 自动切换
     */
    public class AutoScrollTask implements Runnable {
        /**
         * Advances one page from the pager's current position, then reposts itself while
         * isStarting is true; stopWheel removes the pending post and clears the flag.
         */
        @Override
        public void run() {
            int itemPos = viewPager.getCurrentItem(); // 获取当前ViewPagerItem下标
            if (mImageViews != null && !mImageViews.isEmpty()) {
                itemPos = itemPos + 1; // 设置ViewPager当前的子项下标
                viewPager.setCurrentItem(itemPos); // 用于轮询切换
            }
            if (ImageWheelView.this.isStarting) {
                ImageWheelView.this.postDelayed(this, DEFAULT_REACH_TIME); // 延迟再次执行，用于轮询
            }
        }
    }

    public static class WheelItem {
        public String imageUrl;
    }

    public interface OnWheelClickListener {
        void onWheelClick(View view, WheelItem item);
    }
}
