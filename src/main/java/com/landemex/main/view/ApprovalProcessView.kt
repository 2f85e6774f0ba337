/*
 * The setters store a value and call invalidate, and onDraw computes the whole layout from them
 * each frame. onMeasure fixes the height to one dot plus padding. The gray line and dots are drawn
 * first, then the filled part over them.
 */
package com.landemex.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.res.R

/**
 * Step indicator of an approval flow: max dots on a line, with the line and the dots up to the
 * current step (process, 1-based) filled. A rejected flow (error) is filled in red, otherwise in
 * gold.
 */
class ApprovalProcessView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var isError = false
    private var max = 1
    /**
     * A fraction fills part of the line; the dots only fill up to the whole steps reached.
     */
    private var process = 0f

    private val density = resources.displayMetrics.density
    private val radius = 5 * density
    private val lineWidth = 2 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setError(error: Boolean) {
        isError = error
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProcess(process: Float) {
        this.process = process
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: density 2 gives radius 10, so the wanted height is 20 plus top and bottom
        // padding.
        val height = resolveSize((radius * 2 + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val doneColor = resources.getColor(if (isError) R.color.font_red else R.color.font_gold)
        val todoColor = resources.getColor(R.color.bg_e0)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val start = paddingLeft + radius
        val end = width - paddingRight - radius
        // A max of 1 or less draws a single dot with zero gap.
        val steps = if (max > 1) max else 1
        // Example: width 300, no padding, density 2: start 10, end 290; max 5 gives gap (290-10)/4
        // = 70.
        val gap = if (steps > 1) (end - start) / (steps - 1) else 0f
        // With the numbers above, process 2.5 gives doneX = 10 + 70 × 1.5 = 115.
        val doneX = start + gap * ((process.coerceIn(1f, steps.toFloat())) - 1)

        paint.strokeWidth = lineWidth
        paint.color = todoColor
        canvas.drawLine(start, cy, end, cy, paint)
        // Below 1 no step is reached, so no filled line is drawn.
        if (process >= 1f) {
            paint.color = doneColor
            canvas.drawLine(start, cy, doneX, cy, paint)
        }
        for (i in 0 until steps) {
            // Process 2.5 fills dots 1 and 2 only, since 3 > 2.5.
            paint.color = if (i + 1 <= process) doneColor else todoColor
            canvas.drawCircle(start + gap * i, cy, radius, paint)
        }
    }
}
