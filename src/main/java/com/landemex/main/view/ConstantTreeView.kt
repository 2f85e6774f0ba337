/*
 * Renders one ConstantTreeInfo node as a selectable tree row and builds nested ConstantTreeView
 * instances for its children. Assigning treeInfo schedules initDatas, which inflates either a
 * person row (modeType 2) or a group row. A group row owns a child container that is filled lazily
 * when the row is expanded. Each child keeps a parentView link. Check-box clicks refresh the check
 * state upward through parentView and downward through every child in childContainer. The node
 * objects are shared with the caller, so selection and expansion flags survive rebuilds.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.model.ConstantTreeInfo

/**
 * 通用选择树
 */
class ConstantTreeView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    LinearLayout(context, attr) {

    /**
     * Pixel indent derived from 10 dp; half of it is applied as the child container's left
     * padding, so each nesting level shifts children right.
     */
    val leftPadding = DisplayUtils.dip2px(context, 10F)

    /**
     * Holds only ConstantTreeView rows added by addChild; notifyChildView relies on this when it
     * casts each child.
     */
    val childContainer = LinearLayout(context)

    /**
     * The container starts hidden and is shown only once it holds children.
     */
    init {
        orientation = VERTICAL

        childContainer.orientation = VERTICAL
        childContainer.setBackgroundResource(R.color.white)
        childContainer.setPadding(leftPadding / 2, 0, 0, 0)
        childContainer.visibility = View.GONE
    }

    /**
     * The rebuild is posted rather than run inline, so the views change on a later main-thread
     * pass; each assignment queues one full initDatas.
     */
    var treeInfo: ConstantTreeInfo? = null
        set(value) {
            field = value
            post {
                initDatas()
            }
        }

    /**
     * 用户点击的监听
     */
    var onUserClickListener: ((ConstantTreeInfo, View) -> Unit)? = null

    /**
     * The iv_check view of whichever layout initDatas inflated last.
     */
    private var checkView: View? = null

    /**
     * Set by addChild; null for the root, where upward propagation stops.
     */
    var parentView: ConstantTreeView? = null

    /**
     * Mirrors the model flag onto the check view, then repeats upward through every ancestor until
     * reaching a view with no parentView.
     */
    private fun checkSelfSelectedView() {
        checkView?.isSelected = treeInfo?.isSelected ?: false
        notifyParentView()
    }

    /**
     * Depth-first walk that refreshes every descendant already built; descendants not yet expanded
     * are not built, so they pick up their state when created.
     */
    private fun notifyChildView() {
        val tc = childContainer.childCount
        for (i in 0 until tc) {
            val child = childContainer.getChildAt(i) as ConstantTreeView
            child.checkSelfSelectedView()
            child.notifyChildView()
        }
    }

    private fun notifyParentView() {
        parentView?.checkSelfSelectedView()
    }

    /**
     * The listener is copied when each child is created, so a later change to onUserClickListener
     * does not reach children that already exist.
     */
    internal fun addChild(childList: List<ConstantTreeInfo>) {
        for (child in childList) {
            val childView = ConstantTreeView(context)
            childView.treeInfo = child
            childView.onUserClickListener = onUserClickListener
            childView.parentView = this
            childContainer.addView(childView)
        }
    }

    /**
     * Removes everything, including childContainer and its rows, so the subtree is rebuilt from
     * the shared model each time.
     */
    fun initDatas() {
        removeAllViews()
        childContainer.removeAllViews()

        treeInfo?.let {
            if (it.modeType == 2) {
                //人员节点
                val view = View.inflate(context, R.layout.view_task_execute_user, null)
                // The person check box is hidden only for orgType 6 combined with mode 0.
                view.findViewById<ImageView>(ViewIds.iv_check).visibility =
                    if (it.orgType == 6 && it.mode == 0) View.GONE else View.VISIBLE
                checkView = view.findViewById(ViewIds.iv_check)
                checkView?.isSelected = it.isSelected

                view.findViewById<SimpleDraweeView>(ViewIds.iv_avatar).setImageURI(it.image)

                view.findViewById<TextView>(ViewIds.tv_user_name).text = it.empName

                addView(view)

                // In mode 2 the node's own flag is flipped and the listener decides the rest.
                // checkView is non-null here because it was assigned just above.
                view.setOnClickListener { _ ->
                    val newState = !it.isSelected
                    if (it.mode != 2) {
                        it.toggleSelected(newState)
                        checkSelfSelectedView()
                        //通知所有子节点
                        notifyChildView()
                    } else {
                        it.isSelected = newState
                        onUserClickListener?.invoke(it, checkView!!)
                    }
                }

            } else {
                val view = View.inflate(context, R.layout.view_task_execute_tree, null)
                //组织名称
                view.findViewById<TextView>(ViewIds.tv_orange_name).text =
                    if (it.modeType == 0) it.orgName else it.posName

                // Group rows show a check box only for orgType 6 with mode 1, and only mode 1
                // attaches a click handler to it.
                view.findViewById<ImageView>(ViewIds.iv_check).visibility =
                    if (it.orgType == 6 && it.mode == 1) View.VISIBLE else View.GONE
                view.findViewById<ImageView>(ViewIds.iv_check).isSelected = it.isSelected
                checkView = view.findViewById(ViewIds.iv_check)

                addView(view)
                // childContainer is added after the row, so children render below their parent.
                addView(childContainer)

                //子节点
                val children = it.children

                if (it.mode == 1) {
                    view.findViewById<ImageView>(ViewIds.iv_check).setOnClickListener { _ ->
                        val newState = !it.isSelected
                        it.toggleSelected(newState)
                        checkSelfSelectedView()
                        //通知所有子节点
                        notifyChildView()
                    }
                }

                // Leaf groups get no expand handler and have their compound drawables cleared.
                if (it.isLeaf()) {
                    view.findViewById<TextView>(ViewIds.tv_orange_name)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    view.setOnClickListener(
                        ExpandToggleListener(
                            it, view,
                            children
                        )
                    )
                }
                // Restores an expansion state recorded before this rebuild; since the rebuild
                // cleared childContainer, the children are recreated here.
                post {
                    //查看之前是否展开过
                    if (it.isExpanding && children != null && !children.isEmpty()) {
                        //展开之前的数据
                        addChild(children)
                        childContainer.visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.tv_orange_name).isSelected =
                            it.isExpanding
                    }
                }

            }

        }

    }


    /**
     * Collapsing only hides the container and keeps the built rows. Expanding reuses those rows
     * when present and otherwise builds them on a posted runnable.
     */
    inner class ExpandToggleListener(
        private val info: ConstantTreeInfo,
        private val itemView: View,
        private val children: List<ConstantTreeInfo>?
    ) :
        View.OnClickListener {

        override fun onClick(v: View) {
            //当前状态是展开，需要折叠
            if (info.isExpanding) {
                childContainer.visibility = View.GONE
                info.isExpanding = false
                itemView.findViewById<TextView>(ViewIds.tv_orange_name).isSelected = false
                return
            }

            //否则展开
            if (childContainer.childCount <= 0) {
                // isExpanding becomes true even when children is empty; in that case the runnable
                // adds nothing and the container stays hidden.
                post(AddChildrenRunnable())
            } else {
                childContainer.visibility = View.VISIBLE
            }
            info.isExpanding = true
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).isSelected = true
        }

        inner class AddChildrenRunnable : Runnable {
            override fun run() {
                if (children != null && !children.isEmpty()) {
                    //添加子节点
                    addChild(children)
                    childContainer.visibility = View.VISIBLE
                }
            }
        }

    }

}
