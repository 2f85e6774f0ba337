/*
 * Toggles one non-leaf node between collapsed and expanded, keeping info.isExpanding and the
 * title's selected flag in step. Children are built lazily: the first expansion posts an
 * ExpandRunnable, and later ones only show the existing container.
 */
package com.landemex.main.view

import android.view.View
import android.widget.TextView

import com.landemex.main.model.CommonTreeInfo

import app.res.ViewIds

class ExpandClickListener(
    val treeView: CommonTreeView,
    val info: CommonTreeInfo,
    val children: List<CommonTreeInfo>?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        //折叠所有子元素
        when {
            info.isExpanding -> {
                // Hidden, not removed, so re-expanding reuses the child views and their check
                // states.
                treeView.childContainer.visibility = View.GONE
                //移除状态记录
                info.isExpanding = false
                treeView.itemView.findViewById<TextView>(ViewIds.tv_orange_name).run {
                    isSelected = false
                }
            }
            else -> {
                //添加子元素
                when {
                    // No child views yet, so building is posted and the container becomes visible
                    // only after ExpandRunnable runs.
                    treeView.childContainer.childCount <= 0 -> treeView.post(
                        ExpandRunnable(
                            this
                        )
                    )
                    //展开所有子元素
                    else -> treeView.childContainer.visibility = View.VISIBLE
                }
                //记录该元素的展开状态
                info.isExpanding = true
                treeView.itemView.findViewById<TextView>(ViewIds.tv_orange_name).run {
                    isSelected = true
                }
            }
        }
    }

}
