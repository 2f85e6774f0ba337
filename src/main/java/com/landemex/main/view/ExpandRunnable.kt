/*
 * Builds a node's children and shows them; with null or empty children it does nothing, leaving
 * the container hidden even though isExpanding was set.
 */
package com.landemex.main.view

import android.view.View

class ExpandRunnable(private val clickListener: ExpandClickListener) :
    Runnable {
    override fun run() {
        clickListener.children?.run {
            if (this.isNotEmpty()) {
                clickListener.treeView.addChild(this)
                clickListener.treeView.childContainer.visibility = View.VISIBLE
            }
        }
    }
}
