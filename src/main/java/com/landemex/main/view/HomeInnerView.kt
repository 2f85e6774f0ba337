package com.landemex.main.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.R
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.linkto.LinkToUtils

/**
 * The home screen's row of shortcuts. Each child is an icon over a label, sharing the width
 * equally; a tap opens its link as the other home links do, and a red badge can show a count on
 * the icon.
 */
class HomeInnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * badges[i] belongs to the i-th child added; setChildCount indexes by that order.
     */
    private val badges = ArrayList<TextView>()

    init {
        orientation = HORIZONTAL
    }

    /** icon is a mipmap (or drawable) id; link is an app link or a web address. */
    fun addChildView(label: String, icon: Int, link: String) {
        // The icon is a 40dp square.
        val iconSize = DisplayUtils.dip2px(context, 40f)
        val child = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = DisplayUtils.dip2px(context, 8f)
            setPadding(0, padding, 0, padding)
        }

        val iconFrame = FrameLayout(context)
        val image = ImageView(context).apply { setImageResource(icon) }
        iconFrame.addView(image, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
        // Shares the icon's frame at top-end, so it overlaps the icon's top-right corner.
        val badge = TextView(context).apply {
            setTextColor(resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            gravity = Gravity.CENTER
            val padding = DisplayUtils.dip2px(context, 4f)
            setPadding(padding, 0, padding, 0)
            // minWidth equals the 16dp height, and the corner radius is half of it, so one digit
            // makes a circle and more digits a pill.
            minWidth = DisplayUtils.dip2px(context, 16f)
            background = GradientDrawable().apply {
                setColor(resources.getColor(R.color.font_red))
                cornerRadius = DisplayUtils.dip2px(context, 8f).toFloat()
            }
            // Hidden until setChildCount gives a positive count.
            visibility = View.GONE
        }
        iconFrame.addView(badge, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 16f), Gravity.END or Gravity.TOP))
        child.addView(iconFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val text = TextView(context).apply {
            this.text = label
            setTextColor(resources.getColor(R.color.font_33))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
        }
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.topMargin = DisplayUtils.dip2px(context, 6f)
        child.addView(text, textParams)

        // The link is parsed on each tap.
        child.setOnClickListener { LinkToUtils.openLink(context, Uri.parse(link)) }
        badges.add(badge)
        // Width 0 with weight 1 shares the row equally: four children take a quarter each.
        addView(child, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Shows count on the badge of the child at index (in the order added); 0 or less hides it. */
    fun setChildCount(index: Int, count: Int) {
        val badge = badges.getOrNull(index) ?: return
        // Counts above 99 show as "99+". The text is set even when the badge is hidden.
        badge.text = if (count > 99) "99+" else count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Clearing the badges with the children makes the indices restart at 0 for the next
     * addChildView.
     */
    override fun removeAllViews() {
        super.removeAllViews()
        badges.clear()
    }
}
