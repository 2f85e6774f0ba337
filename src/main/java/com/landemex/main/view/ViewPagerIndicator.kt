/*
 * Draws a row of equal-width tabs, one per page of a `ViewPager`, and paints a sliding indicator
 * bar along the bottom edge. The pager's scroll callbacks set `scrollPos` and `currentOffset` and
 * request a redraw, and `onDraw` positions the bar from those values. Tab clicks and page
 * selection both go through `changePos`, which moves the selected state between tabs.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.landemex.aihotellib.utils.DisplayUtils

import app.res.DrawableIds
import app.res.ViewIds

/**
 * 一个可以通过 viewPager 变动，移动的指示线
 */
class ViewPagerIndicator constructor(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr) {

    /**
     * When set, this builds every tab. `getChildText` and `setChildText` then expect a `ViewGroup`
     * whose first child is a `TextView`.
     */
    var onGenerateChildObserver: ((CharSequence, Int) -> View)? = null
    var onChildClick: ((Int) -> Unit)? = null
    /**
     * Index of the tab currently marked selected. `scrollPos` and `currentOffset` track the
     * in-progress scroll and are used only for drawing.
     */
    var currentPos: Int = 0
    var currentOffset = 0f
    var scrollPos = 0

    init {
        orientation = HORIZONTAL
    }

    val indicatorDrawable = resources.getDrawable(DrawableIds.shape_home_page_indicator)
    val indicatorWidth = DisplayUtils.dip2px(context, 33f)
    val indicatorHeight = DisplayUtils.dip2px(context, 4f)

    /**
     * Returns early when the position is unchanged, so a click followed by `onPageSelected` for
     * the same page does no extra work. Both indices must name existing children.
     */
    private fun changePos(pos: Int) {
        if (currentPos == pos) return
        getChildAt(currentPos).isSelected = false
        getChildAt(pos).isSelected = true
        currentPos = pos
    }

    private fun generateChild(text: CharSequence, pos: Int): View {
        if (onGenerateChildObserver != null) return onGenerateChildObserver?.invoke(text, pos)!!
        val item = TextView(context)
        item.setTextColor(item.resources.getColorStateList(R.color.selector_gold_to_main))
        item.textSize = 14f
        item.gravity = Gravity.CENTER
        // Zero width with weight 1 splits the row equally among tabs, which is what the offset
        // maths in `onDraw` assumes.
        item.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        item.text = text
        return item
    }

    fun getChildText(pos: Int): CharSequence? {
        return if (onGenerateChildObserver == null) (getChildAt(pos) as? TextView)?.text
        else (getChildAt(pos) as? ViewGroup)?.getChildAt(0) ?.let { it as? TextView }?.text
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        val child = getChildAt(scrollPos)
        // The bar is centred under tab `scrollPos` and shifted by offset × (total width / tab
        // count). For example, width 1080, 3 tabs, bar 99 px, offset 0.5: 0 + 180 − 49 + 180 =
        // 311, so the bar spans 311 to 410.
        val left = child.left + child.measuredWidth / 2 - indicatorWidth / 2 + currentOffset * measuredWidth / childCount
        val right = indicatorWidth + left
        val top = measuredHeight - indicatorHeight
        val bottom = measuredHeight
        indicatorDrawable.setBounds(left.toInt(), top, right.toInt(), bottom)
        indicatorDrawable.draw(canvas)
    }

    fun setChildText(index: Int, txt: CharSequence) {
        if (onGenerateChildObserver == null) (getChildAt(index) as? TextView)?.text = txt
        else (getChildAt(index) as? ViewGroup)?.getChildAt(0) ?.let { it as? TextView }?.text = txt
    }

    /**
     * Throws if the pager has no adapter. It appends one child per page without removing existing
     * children, and it selects child 0, which needs at least one page.
     */
    fun setUpViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter ?: throw RuntimeException("viewPager 没有挂载adapter")
        val count = adapter.count
        // `onChildClick` runs before the pager moves. The pager is only scrolled when a different
        // tab is tapped.
        val click = View.OnClickListener {
            val pos = it.getTag(ViewIds.item_position) as Int
            onChildClick?.invoke(pos)
            if (currentPos != pos)
                viewPager.setCurrentItem(pos, true)
            changePos(pos)
        }
        for (i in 0 until count) {
            val item = generateChild(adapter.getPageTitle(i) ?: "", i)
            item.setTag(ViewIds.item_position, i)
            item.setOnClickListener(click)
            addView(item)
        }
        getChildAt(0).isSelected = true
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Stores the scroll state and calls `postInvalidate` so `onDraw` slides the bar in
            // step with the finger.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentOffset = positionOffset
                scrollPos = position
                postInvalidate()
            }

            override fun onPageSelected(position: Int) {
                changePos(position)
            }
        })
    }
}
