package com.landemex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.res.ViewIds

/**
 * Floating action menu: a vertical column whose main button (iv_main_btn) is always shown, while
 * the other buttons inside it show only when the menu is open. It starts closed; the screen
 * flips isClosing when the main button is tapped.
 */
class AHFloatingBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var isClosing: Boolean = true
        set(value) {
            field = value
            // Any assignment re-applies visibility at once.
            applyState()
        }

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only after inflation, so the initial closed state is applied here, not in
        // init.
        applyState()
    }

    private fun applyState() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The main button is never hidden. Buttons added later keep their own visibility until
            // isClosing is next set.
            if (child.id != ViewIds.iv_main_btn) {
                child.visibility = if (isClosing) View.GONE else View.VISIBLE
            }
        }
    }
}
