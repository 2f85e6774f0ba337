/*
 * Renders a checkable, collapsible tree as nested views: each node is a vertical pair of one item
 * row and an indented container with one CommonTreeView per child. Assigning treeInfo posts
 * initDatas, so each level is built on a later message-loop pass. Children of collapsed nodes are
 * built only when ExpandClickListener first expands them. Checking a node pushes the new state
 * down through taggleSelected on existing child views, then notifyParentView asks each ancestor in
 * turn to recompute until one stays unchanged.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.model.CommonTreeInfo
import com.landemex.main.model.ConstantTreeInfo

import app.res.ViewIds

/**
 * 任务执行装载
 */
class CommonTreeView constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    //树形信息类
    var treeInfo: CommonTreeInfo? = null
        set(value) {
            field = value
            // Deferred, so itemView stays uninitialized until this runs; taggleSelected and
            // checkSelfSelectedView read it and must not be called earlier.
            post { initDatas() }
        }

    //左侧间距
    val leftPadding: Int

    //父容器
    var parentView: CommonTreeView? = null

    /**
     * 当前记录的item
     */
    lateinit var itemView: View

    /**
     * 子元素容器
     */
    val childContainer: LinearLayout

    //用户点击事件
    var onUserClickListener:((treeInfo: ConstantTreeInfo, view: View) -> Unit)? = null

    init {
        leftPadding = DisplayUtils.dip2px(context, 10f)
        orientation = LinearLayout.VERTICAL
        // Indented 2 * leftPadding (20dp) from its parent, and the indent adds up per level, so a
        // node three levels down starts 60dp in; it stays hidden until expanded.
        childContainer = LinearLayout(context).apply {
            orientation = VERTICAL
            setBackgroundResource(R.color.white)
            setPadding(leftPadding * 2, 0, 0, 0)
            visibility = View.GONE
        }
    }

    /**
     * 勾选点击事件
     */
    val onCheckClickListener = View.OnClickListener {
        // Flips this node and its built subtree first, then lets the ancestors recompute from the
        // new child states.
        treeInfo?.run {
            taggleSelected(!this.isSelected)
            notifyParentView()
        }
    }

    /**
     * 添加子元素
     */
    internal fun addChild(children: List<CommonTreeInfo>) {
        //递归树形添加子元素
        children.forEach {
            // Each child inherits the click callback and gets this view as parent; setting
            // treeInfo posts the child's own build, so the subtree grows one level per pass.
            val treeView = CommonTreeView(context).apply {
                //设置子元素点击事件
                onUserClickListener = this@CommonTreeView.onUserClickListener
                //设置父元素
                parentView = this@CommonTreeView
                //设置树形数据
                treeInfo = it
            }
            //赋值
            childContainer.addView(treeView)
        }
    }


    private fun checkSelfSelectedView(){
        // Copied to a local so the null check smart-casts; a var property with a custom setter
        // cannot be smart-cast.
        val treeInfo = treeInfo
        //防空处理
        treeInfo ?: return
        val curState = treeInfo.isSelected
        // checkSelfSelected may change isSelected; the comparison below stops the upward walk at
        // the first level whose state stayed the same.
        treeInfo.checkSelfSelected()
        if (curState == treeInfo.isSelected) return
        itemView.findViewById<ImageView>(ViewIds.iv_check).run {
            isSelected = treeInfo.isSelected
        }
        notifyParentView()
    }

    private fun notifyChildView() {
        //刷新子元素的选中状态
        val childCount = childContainer.childCount
        for (index in 0 until childCount) {
            val childAt = childContainer.getChildAt(index) as CommonTreeView
            childAt.checkSelfSelectedView()
        }
    }

    private fun notifyParentView() {
        parentView?.checkSelfSelectedView()
    }

    /**
     * 根据树形信息初始化视图
     */
    fun initDatas() {
        // Clears both containers first, so calling this again rebuilds the node instead of
        // appending duplicate rows or children.
        removeAllViews()
        childContainer.removeAllViews()
        treeInfo?.run info@{
            //当前信息
            itemView = View.inflate(context, R.layout.view_task_execute_tree, null).apply {
                //设置标题
                findViewById<TextView>(ViewIds.tv_orange_name).run {
                    text = this@info.name
                }
                //设置选框
                findViewById<ImageView>(ViewIds.iv_check).run {
                    isSelected = this@info.isSelected
                }
            }
            addView(itemView)
            // Row first, then container, so children are laid out below their parent's row.
            addView(childContainer)
            //子元素展开事件
            val children = this@info.children
            // For a leaf the whole row toggles the check; for other nodes the row toggles
            // expansion and only the check icon toggles selection.
            when {
                //如果是叶子元素  不显示展开折叠按钮，绑定选中事件
                this@info.isLeaf() -> {
                    itemView.findViewById<TextView>(ViewIds.tv_orange_name)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    //添加点击事件
                    itemView.setOnClickListener(onCheckClickListener)
                }
                else -> {
                    //绑定展开事件
                    itemView.setOnClickListener(
                        ExpandClickListener(
                            this@CommonTreeView,
                            this@info,
                            children
                        )
                    )

                    //如果是展开状态
                    if (this@info.isExpanding && !children.isNullOrEmpty()) {
                        // Children of an already expanded node are added here; the post below
                        // adds them only when none are there yet.
                        addChild(children)
                        childContainer.visibility = View.VISIBLE
                    }

                    //绑定勾选事件
                    itemView.findViewById<ImageView>(ViewIds.iv_check)
                        .setOnClickListener(onCheckClickListener)
                }
            }

            //最后post下更改当前元素的展开状态
            post {
                if (this@info.isExpanding && !children.isNullOrEmpty()) {
                    if (childContainer.childCount == 0) addChild(children)
                    //显示子元素
                    childContainer.visibility = View.VISIBLE
                    //标题是否展开
                    itemView.findViewById<TextView>(ViewIds.tv_orange_name).run {
                        // The title's selected state mirrors expansion, the same flag
                        // ExpandClickListener sets; the immediate branch above does not set it, so
                        // this post does.
                        isSelected = this@info.isExpanding
                    }
                }
            }
        }
    }

    /**
     * 切换该元素及其下面所有子元素的选中状态
     */
    fun taggleSelected(selected: Boolean) {
        //当前状态切换
        itemView.findViewById<ImageView>(ViewIds.iv_check).run {
            // Recursion follows child views, not data: only children already added to
            // childContainer are visited below.
            isSelected = selected
        }
        //切换当前元素数据
        treeInfo?.toggleSelected(selected)
        //切换该元素第一层子元素及其子元素的状态
        for (index in 0 until childContainer.childCount) {
            //切换第一层子元素状态
            (childContainer.getChildAt(index) as? CommonTreeView)?.taggleSelected(selected)
        }
    }
}
