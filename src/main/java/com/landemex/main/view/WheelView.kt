/*
 * Draws a list of strings as a vertical wheel and turns vertical drags into a selected index.
 * selectedIndex and scrollOffset are the shared state: onTouchEvent moves the offset and, each
 * time it passes half a row, shifts the index through moveSelection, while onDraw paints the rows
 * around the index, shifted by the offset. The setters change sizes or colours and ask for a new
 * measure or draw. setItems resets the selection to the first item, and the listener hears the
 * index on every release or cancel of a touch.
 */
package com.landemex.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * Single-column wheel picker. The items are drawn one per row with the selected one centred in
 * the selected colour; dragging scrolls the column and, on release, it settles on the nearest
 * item and reports its index. With cycling on, the column wraps around past both ends.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnItemSelectListener {
        fun onItemSelected(index: Int)
    }

    private var items: List<String> = emptyList()
    private var selectedIndex = 0
    private var onItemSelectListener: OnItemSelectListener? = null

    private var lineSpaceMultiplier = 2f
    private var textPadding = 0
    private var normalColor = Color.GRAY
    private var selectedColor = Color.BLACK
    private var isCycleDisable = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** Offset of the column from the selected item, in pixels, while a drag is going on. */
    private var scrollOffset = 0f
    private var lastY = 0f

    /**
     * This runs after the fields above it, so paint already exists, and 16 sp stays the size until
     * setTextSize is called again.
     */
    init {
        setTextSize(16f)
    }

    fun setItems(items: Array<String>) {
        this.items = items.toList()
        selectedIndex = 0
        scrollOffset = 0f
        requestLayout()
        invalidate()
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener?) {
        onItemSelectListener = listener
    }

    fun setLineSpaceMultiplier(multiplier: Float) {
        lineSpaceMultiplier = multiplier
        requestLayout()
        invalidate()
    }

    fun setTextPadding(padding: Int) {
        textPadding = padding
        requestLayout()
        invalidate()
    }

    fun setTextColor(normal: Int, selected: Int) {
        normalColor = normal
        selectedColor = selected
        invalidate()
    }

    fun setCycleDisable(disable: Boolean) {
        isCycleDisable = disable
        invalidate()
    }

    /** With weight on, the wheel shares a horizontal LinearLayout's width with its siblings. */
    fun setUseWeight(useWeight: Boolean) {
        // This only acts when the wheel already has LinearLayout params inside a horizontal
        // LinearLayout, so call it after the view is added; passing false leaves the params as
        // they are.
        val params = layoutParams
        if (useWeight && params is LinearLayout.LayoutParams &&
            (parent as? LinearLayout)?.orientation == LinearLayout.HORIZONTAL) {
            params.width = 0
            params.weight = 1f
            layoutParams = params
        }
    }

    /** Text size in sp. */
    fun setTextSize(size: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        requestLayout()
        invalidate()
    }

    private val itemHeight: Float
        get() {
            val fm = paint.fontMetrics
            // A row is the font's line height times the spacing factor: with ascent -15 and
            // descent 4 px and the default factor 2, that is 38 px.
            return (fm.descent - fm.ascent) * lineSpaceMultiplier
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var textWidth = 0f
        for (item in items) textWidth = maxOf(textWidth, paint.measureText(item))
        val wantWidth = (textWidth + textPadding * 2 + paddingLeft + paddingRight).toInt()
        // The wheel asks for three rows of height and for the widest item's width plus padding on
        // both sides; resolveSize lets the parent's spec cap or override either one.
        val wantHeight = (itemHeight * 3 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val h = itemHeight
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val fm = paint.fontMetrics
        // ascent is negative, so this shift puts the middle of the glyphs, not the baseline, on
        // each row's y.
        val baselineShift = -(fm.ascent + fm.descent) / 2f
        // This covers half the height on each side, plus one row. Height 120 with rows of 38 gives
        // 120/38 = 3, then 3/2 = 1, so rows = 2 and the five rows from -2 to 2 are drawn.
        val rows = ((height / h).toInt() / 2) + 1
        for (i in -rows..rows) {
            var index = selectedIndex + i
            if (isCycleDisable) {
                if (index < 0 || index >= items.size) continue
            } else {
                // Negative indexes wrap too: with 5 items, index -1 gives ((-1 % 5) + 5) % 5 = 4.
                index = ((index % items.size) + items.size) % items.size
            }
            val y = centerY + i * h + scrollOffset
            // Only the centre row gets the selected colour, and only while no drag offset is
            // pending, so during a drag every row is drawn in the normal colour.
            paint.color = if (i == 0 && scrollOffset == 0f) selectedColor else normalColor
            canvas.drawText(items[index], centerX, y + baselineShift, paint)
        }
        // Two lines frame the selected row.
        paint.color = normalColor
        canvas.drawLine(paddingLeft.toFloat(), centerY - h / 2, (width - paddingRight).toFloat(), centerY - h / 2, paint)
        canvas.drawLine(paddingLeft.toFloat(), centerY + h / 2, (width - paddingRight).toFloat(), centerY + h / 2, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false for an empty list keeps the rest of the gesture away, and with it keeps
        // moveSelection from taking a modulo by zero.
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollOffset += event.y - lastY
                lastY = event.y
                // Whole rows scrolled past move the selection, so the offset stays within a row.
                val h = itemHeight
                // Dragging down by more than half a row selects the previous item and takes one
                // row off the offset: with 38 px rows, an offset of 50 becomes a selection one
                // lower and an offset of 12. At an end with wrapping off, the offset is dropped.
                while (scrollOffset > h / 2) {
                    if (!moveSelection(-1)) { scrollOffset = 0f; break }
                    scrollOffset -= h
                }
                while (scrollOffset < -h / 2) {
                    if (!moveSelection(1)) { scrollOffset = 0f; break }
                    scrollOffset += h
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollOffset = 0f
                invalidate()
                onItemSelectListener?.onItemSelected(selectedIndex)
            }
        }
        return true
    }

    /**
     * This returns false and leaves the index as it is when the step would leave the list while
     * wrapping is off.
     */
    private fun moveSelection(step: Int): Boolean {
        val next = selectedIndex + step
        if (isCycleDisable) {
            if (next < 0 || next >= items.size) return false
            selectedIndex = next
        } else {
            selectedIndex = ((next % items.size) + items.size) % items.size
        }
        return true
    }
}
