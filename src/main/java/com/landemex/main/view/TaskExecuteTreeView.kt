/*
 * Renders one node of an organization tree as a header row plus an indented, collapsible container
 * of nested tree views and position views. setData copies this view's mode flags and listeners
 * into every child it builds, so set them before calling it. Tapping the header toggles expansion;
 * tapping the check icon pushes the selection down through the built subtree. Children report back
 * through onTreeChangeObserver or onPosChangeObserver, which track selected items in the node's
 * selectTree and selectPosition and check this node only once every child and position is
 * selected.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.ViewIds
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.constant.OrangeType
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecuteTreeInfo
import com.landemex.main.model.TaskExecuteUserInfo

/**
 * 群组
 */
class TaskExecuteTreeView constructor(context: Context,attrs: AttributeSet? = null) :LinearLayout(context,attrs) {
    /**
     * 用户点击回调
     */
    var onUserClickListener:((TaskExecuteUserInfo, View)->Unit)? = null
    /**
     * 选中状态改变
     */
    var onCheckChangeObserver:((TaskExecuteTreeInfo, View)->Unit)?=null
    var isOnlyPos = false               //是否仅仅处理组织和岗位树关系
    var onPosSelectChangeListener:((TaskExecutePositionInfo, View)->Unit)?= null
    var currentData:TaskExecuteTreeInfo?=null
    /**
     * Indented by itemPadding (16dp) and kept GONE until the node expands.
     */
    val childContainer = LinearLayout(context)
    val itemView = inflate(context, R.layout.view_task_execute_tree,null)
    val itemPadding = DisplayUtils.dip2px(context,16f)
    /**
     * Kept in step with tv_orange_name's selected state, which shows the arrow direction, and with
     * currentData.isExpanded.
     */
    var isExpending = false
    var isOwnSelected = false
    /**
     * False until the child container has been rebuilt after setData; while false, setSelfSelected
     * also writes the selection into the model's own setAllSelected.
     */
    private var isAdded = false
    /*
     * 仅仅处理人的数据情况，不包括岗位
     */
    var isOnlyHuman = false
    /**
     * 全部展开
     */
    var isAllExpending = false
    /**
     * 搜索模式 仅仅起到搜索作用，不存在选中和点击
     */
    var isSearchMode = false

    /**
     * 是否是点击模式，起到展开作用
     */
    var isClickMode = false

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        childContainer.orientation = VERTICAL
        childContainer.setPadding(itemPadding,0,0,0)
        childContainer.visibility = View.GONE

        addView(itemView)
        addView(childContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        itemView.findViewById<ImageView>(ViewIds.iv_check).setOnClickListener {
            setAllSelected(!isOwnSelected)
        }
        // The expansion state is written back to the data after the children are resolved, so a
        // later setData with the same data reopens the node.
        itemView.setOnClickListener {
            isExpending = !isExpending
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).isSelected = isExpending
            resoloveChilds()
            currentData?.isExpanded = isExpending
        }
    }

    private fun resoloveChilds(){
        if (isExpending){
            if (!isAdded){
                val datas = currentData?.children
                // setData already filled the container, so clearing it here stops child views from
                // being duplicated on the first expansion.
                childContainer.removeAllViews()
                if (!datas.isNullOrEmpty()){
                    resolveDatas(datas)
                }

                val poss = currentData?.positions
                if (!poss.isNullOrEmpty()){
                    reslovePosDatas(poss)
                }
                isAdded = true
            }
            childContainer.visibility = View.VISIBLE
        }else{
            childContainer.visibility = View.GONE
        }
    }

    /**
     * Returning early when the state is unchanged ends the loop in which a parent's change reaches
     * its children and their observers report back. Nothing changes while currentData is null, and
     * isOwnSelected is updated only after the observer is told.
     */
    private fun setSelfSelected(isSelected:Boolean){
        if (isOwnSelected == isSelected){
            return
        }
        currentData?.let {
            it.isSelected = isSelected
            if (!isAdded){
                it.setAllSelected(isSelected)
            }
            val check = itemView.findViewById<ImageView>(ViewIds.iv_check)
            check.isSelected = isSelected
            onCheckChangeObserver?.invoke(it,this)
            isOwnSelected = isSelected
        }
    }

    /**
     * Null isSelected is ignored. For example, with 2 child nodes and 1 position, the parent is
     * checked only when selectTree holds 2 and selectPosition holds 1. Unchecking any child
     * unchecks the parent, which then notifies its own parent.
     */
    val onTreeChangeObserver:(TaskExecuteTreeInfo, View)->Unit = { tree, _ ->
        tree.isSelected?.let {selected->
            if (selected){
                currentData?.selectTree?.add(tree)
                if (isAllSelect()){
                    setSelfSelected(true)
                }
            } else{
                currentData?.selectTree?.remove(tree)
                setSelfSelected(false)
            }
        }
    }

    /**
     * Counts alone decide the result, and missing lists count as 0. A node with no children and no
     * positions is therefore always treated as fully selected.
     */
    private fun isAllSelect():Boolean{
        val posCount = currentData?.positions?.size?:0
        val posSelectCount = currentData?.selectPosition?.size?:0
        val treeCount= currentData?.children?.size?:0
        val treeSelectCount = currentData?.selectTree?.size?:0
        return treeCount == treeSelectCount && posCount == posSelectCount
    }

    val onPosChangeObserver:(TaskExecutePositionInfo, View)->Unit = { tree, _ ->
        tree.isSelected?.let {selected->
            if (selected){
                currentData?.selectPosition?.add(tree)
                if (isAllSelect()){
                    setSelfSelected(true)
                }
            } else{
                currentData?.selectPosition?.remove(tree)
                setSelfSelected(false)
            }
        }
    }

    fun reslovePosDatas(datas:List<TaskExecutePositionInfo>){
        for(data in datas){
            TaskExecutePositionView(context).apply {
                // Position rows are search-only unless the tree is in position-only or human-only
                // mode, or this node has the store type.
                isSearchMode = !this@TaskExecuteTreeView.isOnlyPos && !this@TaskExecuteTreeView.isOnlyHuman && (this@TaskExecuteTreeView.currentData?.type != OrangeType.TYPE_STORE.type)
                isOnlyHuman = this@TaskExecuteTreeView.isOnlyHuman
                isClickMode = this@TaskExecuteTreeView.isClickMode
                isAllExPending = this@TaskExecuteTreeView.isAllExpending
                isOnlyPos = this@TaskExecuteTreeView.isOnlyPos
                this.onUserClickListener = this@TaskExecuteTreeView.onUserClickListener
                // In position-only mode, position changes go straight to the external listener and
                // skip this node's counting.
                if (isOnlyPos){
                    this.onCheckChangeObserver =  this@TaskExecuteTreeView.onPosSelectChangeListener
                }else{
                    this.onCheckChangeObserver =  this@TaskExecuteTreeView.onPosChangeObserver
                }

                setData(data)
                this@TaskExecuteTreeView.childContainer.addView(this)
            }
        }
    }

    fun resolveDatas(datas:List<TaskExecuteTreeInfo>){
        for(data in datas){
            TaskExecuteTreeView(context).apply {
                isSearchMode = this@TaskExecuteTreeView.isSearchMode
                isOnlyHuman = this@TaskExecuteTreeView.isOnlyHuman
                isAllExpending = this@TaskExecuteTreeView.isAllExpending
                isClickMode = this@TaskExecuteTreeView.isClickMode
                isOnlyPos = this@TaskExecuteTreeView.isOnlyPos
                // In position-only mode, sub-trees pass the external position listener further
                // down and never report to onTreeChangeObserver.
                if (isOnlyPos){
                    this.onPosSelectChangeListener = this@TaskExecuteTreeView.onPosSelectChangeListener
                }else{
                    this.onCheckChangeObserver = this@TaskExecuteTreeView.onTreeChangeObserver
                }
                this.onUserClickListener = this@TaskExecuteTreeView.onUserClickListener
                setData(data)
                this@TaskExecuteTreeView.childContainer.addView(this)
            }
        }
    }

    /**
     * Only children already in the container are reached. When the container hasn't been rebuilt,
     * setSelfSelected pushes the selection into the model instead.
     */
    fun setAllSelected(isSelected: Boolean){
        if (isOwnSelected == isSelected){
            return
        }

        setSelfSelected(isSelected)

        for (index in 0 until childContainer.childCount){
            val child = childContainer.getChildAt(index)
            if (child is TaskExecuteTreeView){
                child.setAllSelected(isSelected)
            }else if (child is TaskExecutePositionView){
                child.setAllSelected(isSelected)
            }
        }
    }

    /**
     * The check icon is hidden in position-only, search and click modes.
     */
    fun setData(data: TaskExecuteTreeInfo){
        currentData = data
        val imgCheck = itemView.findViewById<ImageView>(ViewIds.iv_check)
        imgCheck.visibility = if (isOnlyPos || isSearchMode || isClickMode){
            View.GONE
        }else{
            View.VISIBLE
        }

        itemView.findViewById<TextView>(ViewIds.tv_orange_name).text = data.name
        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = data.isSelected?:false

        val childs = data.children
        val position = data.positions
        // Leaf nodes lose the compound drawable, so no expand arrow is shown.
        if (childs.isNullOrEmpty() && position.isNullOrEmpty()){
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).setCompoundDrawables(null,null,null,null)
        }

        // When the node starts expanded, isAdded is set to true so that resoloveChilds will not
        // rebuild the children created below.
        if (isAllExpending || (data.isExpanded?:false)){
            isExpending = true
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).isSelected = isExpending
            currentData?.isExpanded = isExpending
            childContainer.visibility = View.VISIBLE
            isAdded = true
        }else{
            isAdded = false
            // A collapsed node takes its checked state from the data silently, without calling the
            // observer.
            isOwnSelected = data.isSelected?:false
            childContainer.visibility = View.GONE
        }

        // This runs before the container is cleared, so it reaches only views left from an earlier
        // setData. New children take their checked state from their own data.
        if (isExpending && isAdded){
            setAllSelected(data.isSelected?:false)
        }
        childContainer.removeAllViews()
        if (!childs.isNullOrEmpty()){
            resolveDatas(childs)
        }


        if (!position.isNullOrEmpty()){
            reslovePosDatas(position!!)
        }
    }
}
