package com.landemex.aihotellib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.landemex.aihotellib.R;

/**
 * Ring progress view drawing an arc whose sweep is progress/ringMax of a full circle, with an
 * optional centered bitmap on top.
 */
public class GradientView extends View {
    private void drawImage(Canvas canvas) {
        if (isShowIcon) {
            // The same Paint is shared with the ring, so the arrow alpha set here also carries
            // into the next drawProgress.
            mPaint.setAlpha(arrAlpha);
            canvas.drawBitmap(ringImage, centerX - ringImage.getWidth() / 2, centerY - ringImage.getHeight() / 2, mPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(ringProgressColor);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);// 用于定义的圆弧的形状和大小的界限
        // Starts at -70 degrees; with ringMax 100 and progress 90 the sweep is 324 degrees.
        // Integer division truncates the sweep, and ringMax must not be zero.
        canvas.drawArc(oval, -70, 360 * progress / ringMax, false, mPaint);  //根据进度画圆弧
    }

    // 圆形颜色
    public int ringProgressColor;
    // 中间大图标
    public Bitmap ringImage;
    // 透明度
    public int arrAlpha;
    // 圆形的宽度
    public float ringWidth;
    // 圆形的最大进度
    public int ringMax;
    // 圆形的当前进度
    public int progress;
    public Paint mPaint;
    public int height;
    public int width;
    //中间大图标是否显示
    public boolean isShowIcon = true;

    /**
     * 设置中间大图标是否显示
     */
    public synchronized void setIsShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    private void init() {
        mPaint = new Paint();
    }

    public int centerX;
    public int centerY;
    public int radius;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults: gray ring, 5px width, max 50 and a down-arrow icon when attributes are absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
        //获取颜色
        ringProgressColor = mTypedArray.getColor(R.styleable.GradientView_ringProgressColor, Color.GRAY);
        //获取圆环的宽度
        ringWidth = mTypedArray.getDimension(R.styleable.GradientView_ringWidth, 5);
        //获取最大值
        ringMax = mTypedArray.getInteger(R.styleable.GradientView_ringmax, 50);
        //获取中间图标
        ringImage = BitmapFactory.decodeResource(getResources(),
                mTypedArray.getResourceId(R.styleable.GradientView_ringImage, R.mipmap.pic_gradient_arrow_down));
        init();//初始化
    }

    /**
     * dp转像素
     */
    public int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 30dp at density 2.75
        // gives 83px.
        int px = (int) (dp * ((float) getContext().getResources().getDisplayMetrics().density) + 0.5f);
        return px;
    }

    /**
     * 绘制流程
     *
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //绘制进度
        drawProgress(canvas);
        //绘制中间图标
        drawImage(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius is inset by half the stroke width so the stroke stays inside the view width.
        // It uses only the width, so a view taller than wide is assumed.
        radius = (int) (centerX - ringWidth / 2);
    }

    /**
     * 测量尺寸
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // wrap_content measures to 30dp, and any exact or unspecified size is taken as given.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = dp2px(30);
        } else {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = dp2px(30);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置View大小
     *
     * @param w 宽
     * @param h 高
     * @param oldw 原宽
     * @param oldh 原高
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * 设置箭头透明度
     */
    public void setArrowAlpha(int alpha) {
        arrAlpha = alpha;
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..ringMax. postInvalidate lets this be called off the UI thread.
        if (progress < 0) {
            progress = 0;
        }
        if (progress >= ringMax) {
            progress = ringMax;
        }
        this.progress = progress;
        postInvalidate();
    }

}
