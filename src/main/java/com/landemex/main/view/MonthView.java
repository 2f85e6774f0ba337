/*
 * Draws one month as a seven-column grid with a weekday header, one row per week and one day
 * number per cell. The day matching currentCalendar gets a gold rounded square. Outside simple
 * mode, days not later than now get a check or a cross depending on rightDatas. Each draw pass
 * also rebuilds the tap rectangles in rectS and moves the displayed calendar field by field. On
 * finger-up, onTouchEvent maps the touch to a rectangle, moves currentCalendar to that day,
 * redraws and calls onCalendarCheck with the chosen date.
 */
package com.landemex.main.view;

import app.res.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.drawable.DrawableKt;

import com.landemex.aihotellib.utils.DisplayUtils;

import app.res.DrawableIds2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历的View
 */
public final class MonthView extends View {
    /**
     * Space above and below each week row; a row's height is childHeight plus twice this value.
     */
    public int verticalPadding;
    public final int textSize;
    public final int childHeight;
    public final int textColor;
    public final Drawable rightDrawable;
    public final Drawable wrongDrawable;
    public final Paint mPaint;
    /**
     * Tap targets rebuilt on every draw, in day order starting at the 1st; getCurrentIndex reads a
     * rect's index plus one as its day of month.
     */
    public final ArrayList<RectF> rectS;
    public final String[] weekTips;

    /**
     * 是否是单纯查看模式
     */
    public boolean isSimpleModel;

    /**
     * 打卡的日期的正确错误的表示
     */
    public List<Integer> rightDatas;

    /**
     * 当前的日期
     */
    public Calendar currentCalendar = Calendar.getInstance();

    /**
     * 显示的日期
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * 点击事件
     */
    public Function2<? super Date, ? super View, Unit> onCalendarCheck;

    /**
     * Position of the last finger-up, written by onTouchEvent.
     */
    public float startX;
    public float startY;


    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        verticalPadding = DisplayUtils.dip2px(context, 16.5f);
        textSize = DisplayUtils.sp2px(context, 14f);
        childHeight = DisplayUtils.dip2px(context, 20f);
        textColor = getResources().getColor(R.color.font_33);
        rightDrawable = getResources().getDrawable(DrawableIds2.icon_calendar_gou);
        wrongDrawable = getResources().getDrawable(DrawableIds2.icon_calendar_wrong);
        mPaint = new Paint();
        rectS = new ArrayList<>();
        weekTips = new String[]{"日", "一", "二", "三", "四", "五", "六"};

        // The vertical_padding XML attribute overrides the 16.5dp default set above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthView);
        verticalPadding = typedArray.getDimensionPixelSize(R.styleable.MonthView_vertical_padding, verticalPadding);
        typedArray.recycle();

        mPaint.setTextSize(textSize);
        mPaint.setColor(getResources().getColor(R.color.font_33));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public MonthView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, attrs is replaced by null, as for a call made without an
        // attribute set.
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height covers the weekday header plus one row per week the displayed month spans. For
        // example, with childHeight 60px, verticalPadding 50px and 5 weeks: 60 + 5 × (60 + 100) =
        // 860px, plus top and bottom padding. resolveSize then applies the parent's limit.
        int maxWeekCounts = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        int maxHeight = getPaddingTop() + childHeight + (maxWeekCounts * (childHeight + (verticalPadding * 2))) + getPaddingBottom();
        int heightSize = View.resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 每次绘制重新收集可点击区域
        rectS.clear();
        // One-based column counter for the weekday header.
        int index = 1;
        float paddingWidth = getPaddingStart() + DisplayUtils.dip2px(getContext(), 9f);
        int margin10dp = DisplayUtils.dip2px(getContext(), 10f);
        float weekTitleY = getPaddingTop() + margin10dp;
        // Seven column centres are placed six itemWidth steps apart, starting at paddingWidth. For
        // example, with width 1080, 18dp = 54px and no padding, itemWidth is 171, and the centres
        // fall at 27, 198, …, 1053.
        int itemWidth = (getMeasuredWidth() - DisplayUtils.dip2px(getContext(), 18f) - getPaddingStart() - getPaddingEnd()) / 6;
        // 画日期标题
        mPaint.setColor(getResources().getColor(R.color.font_gray));
        for (String tip : weekTips) {
            if (canvas != null) {
                // Sunday comes first, matching Calendar.SUNDAY = 1, so DAY_OF_WEEK - 1 is the
                // column index used below.
                canvas.drawText(tip, itemWidth * (index - 1) + paddingWidth, weekTitleY, mPaint);
            }
            index++;
        }
        mPaint.setColor(getResources().getColor(R.color.font_33));

        float baseY = weekTitleY + childHeight + margin10dp;

        int weekH = childHeight + (verticalPadding * 2);

        float rectRadius = DisplayUtils.dip2px(getContext(), 12f);
        // Horizontal offset of the check or cross icon from the cell's column position.
        int rectMarginBottom = DisplayUtils.dip2px(getContext(), 3f) + getPaddingStart();
        // 日期方块的半边长
        int rectHalfSize = DisplayUtils.dip2px(getContext(), 16f);

        // The week count is read before the date is changed. The steps below leave calendar on the
        // last cell drawn, but within the same month, so later measures and draws still see that
        // month.
        int weekDay = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int first = calendar.get(Calendar.DAY_OF_WEEK);
        // Moving one month forward and then one day-of-year back lands on this month's last day
        // through lenient rollover; in December the step crosses into January and back. first and
        // last are the weekday columns, 1 = Sunday, of the 1st and of the last day.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
        int last = calendar.get(Calendar.DAY_OF_WEEK);

        // Holds the current moment, which decides the days that get a check or cross icon.
        Calendar newCalendar = Calendar.getInstance();

        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentYear = currentCalendar.get(Calendar.YEAR);

        for (int week = 1; week <= weekDay; week++) {
            calendar.set(Calendar.WEEK_OF_MONTH, week);
            // Only the first row starts at the 1st's column, and only the last row stops at the
            // last day's column. For example, if the 1st is a Wednesday, first is 4 and row one
            // draws columns 4 to 7, leaving 1 to 3 blank.
            int start = week == 1 ? first : 1;
            int end = week == weekDay ? last : 7;

            for (int day = start; day <= end; day++) {
                calendar.set(Calendar.DAY_OF_WEEK, day);
                int childDay = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                float dayOffset = (float) itemWidth * (day - 1);
                float x = dayOffset + paddingWidth;
                float y = ((week - 1) * weekH) + baseY;
                float left = x - rectHalfSize;
                float right = x + rectHalfSize;
                float top = y - rectHalfSize - margin10dp / 2;
                float bottom = y + rectHalfSize - margin10dp / 2;

                RectF rect = new RectF(left, top, right, bottom);

                // In simple mode every day of the month becomes tappable.
                if (isSimpleModel) {
                    rectS.add(rect);
                }

                // Outside simple mode, only days whose calendar time is not after now get an icon
                // and a tap rect: a check when the day number is in rightDatas, a cross otherwise.
                // Because calendar keeps its own time of day, whether today counts depends on that
                // time.
                if (newCalendar.getTime().compareTo(calendar.getTime()) >= 0 && !isSimpleModel) {
                    // 说明是真日历
                    if (rightDatas != null && !rightDatas.isEmpty() && rightDatas.contains(calendar.get(Calendar.DAY_OF_MONTH))) {
                        if (canvas != null) {
                            // The icon's top-left corner sits at the column position plus
                            // rectMarginBottom, and rectRadius below the text baseline.
                            canvas.drawBitmap(DrawableKt.toBitmap(rightDrawable, rightDrawable.getIntrinsicWidth(),
                                    rightDrawable.getIntrinsicHeight(), null), dayOffset + rectMarginBottom, y + rectRadius, mPaint);
                        }
                    } else {
                        if (canvas != null) {
                            canvas.drawBitmap(DrawableKt.toBitmap(wrongDrawable, wrongDrawable.getIntrinsicWidth(),
                                    wrongDrawable.getIntrinsicHeight(), null), dayOffset + rectMarginBottom, y + rectRadius, mPaint);
                        }
                    }
                    rectS.add(rect);
                }

                // Taps move currentCalendar, so this square marks the selected day, which starts
                // as today; its text is drawn in white on the gold fill.
                if (currentDay == childDay && month == currentMonth && year == currentYear) {
                    mPaint.setColor(getResources().getColor(R.color.font_gold));
                    if (canvas != null) {
                        canvas.drawRoundRect(rect, rectRadius, rectRadius, mPaint);
                    }
                    mPaint.setColor(Color.WHITE);
                } else {
                    mPaint.setColor(textColor);
                }
                if (canvas != null) {
                    canvas.drawText(String.valueOf(childDay), x, y, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A null event gives a null action and is ignored.
        Integer action = event != null ? event.getAction() : null;

        if (action != null && action == MotionEvent.ACTION_UP) {
            startX = event.getX();
            startY = event.getY();
            getCurrentIndex(startX, startY);
        }
        // Returning true for every event claims the gesture, so ACTION_UP arrives after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Finds the first rect containing the point and sets currentCalendar to its index plus one as
     * day, together with the displayed month and year. It then redraws and notifies
     * onCalendarCheck. A point outside every rect does nothing.
     */
    private void getCurrentIndex(float x, float y) {
        int currentIndex = 0;
        for (RectF rectF : rectS) {
            if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, currentIndex + 1);
                currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                postInvalidate();
                if (onCalendarCheck != null) {
                    onCalendarCheck.invoke(currentCalendar.getTime(), this);
                }
                return;
            }
            currentIndex = currentIndex + 1;
        }
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public Paint getMPaint() {
        return mPaint;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Only redraws; the height is recomputed on the next measure pass, not here.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        postInvalidate();
    }

    public boolean isSimpleModel() {
        return isSimpleModel;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setSimpleModel(boolean simpleModel) {
        isSimpleModel = simpleModel;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    /**
     * Takes effect on the next measure and draw; no redraw is requested here.
     */
    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public Drawable getWrongDrawable() {
        return wrongDrawable;
    }

    public ArrayList<RectF> getRectS() {
        return rectS;
    }

    public String[] getWeekTips() {
        return weekTips;
    }

    public List<Integer> getRightDatas() {
        return rightDatas;
    }

    /**
     * Day-of-month numbers that get a check instead of a cross; a redraw follows.
     */
    public void setRightDatas(List<Integer> rightDatas) {
        this.rightDatas = rightDatas;
        postInvalidate();
    }

    /**
     * The unchecked cast turns the stored wildcard type back into Function2<Date, View, Unit>.
     */
    @SuppressWarnings("unchecked")
    public Function2<Date, View, Unit> getOnCalendarCheck() {
        return (Function2<Date, View, Unit>) onCalendarCheck;
    }

    public void setOnCalendarCheck(Function2<? super Date, ? super View, Unit> onCalendarCheck) {
        this.onCalendarCheck = onCalendarCheck;
    }
}
