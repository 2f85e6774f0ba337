/*
 * Adapts top-level TaskExecuteTreeInfo items to TaskExecuteTreeView rows and keeps the set of
 * selected items. Each view receives the adapter's flags and callbacks when its holder is created.
 * The view reports check changes through onCheckChangeObserver, which updates selectTrees and then
 * forwards the event to the external observer. selectedAll sets the flag on every item and
 * rebuilds the set to match.
 */
package com.landemex.main.task

import android.view.View
import android.view.ViewGroup

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecuteTreeInfo
import com.landemex.main.view.TaskExecuteTreeView

import java.util.HashSet

class TaskExecuteTreeInfoAdapter : RecyclerBaseAdapter<TaskExecuteTreeInfo>() {

    /**
     * Holds whole items, so membership and removal depend on TaskExecuteTreeInfo equality and
     * hashing.
     */
    private var selectTrees = HashSet<TaskExecuteTreeInfo>()

    private var onChangeCheckObserver: ((data: TaskExecuteTreeInfo?, view: View?) -> Unit?)? = null

    override fun createNomalHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<out TaskExecuteTreeInfo> {
        val rootView = TaskExecuteTreeView(parent.context)
        // These values are copied only when a holder is created, so setters called after views
        // exist reach only new holders. isSearch is the exception, because bindData applies it
        // again.
        rootView.onCheckChangeObserver = onCheckChangeObserver
        rootView.isOnlyHuman = isOnlyHuman
        rootView.isAllExpending = isSearch
        rootView.isOnlyPos = isOnlyPos
        if (isOnlyPos)
            rootView.onPosSelectChangeListener = onPosSelectChangeListener
        return TaskExecuteTreeInfoViewHolder(rootView)
    }

    private var isOnlyPos = false
    private var isOnlyHuman = false
    private var isSearch = false

    private var onPosSelectChangeListener: ((TaskExecutePositionInfo, View) -> Unit)? = null

    inner class TaskExecuteTreeInfoViewHolder(val rootView: TaskExecuteTreeView) : RecyclerBaseViewHolder<TaskExecuteTreeInfo>(rootView) {
        override fun bindData(data: TaskExecuteTreeInfo) {
            rootView.isAllExpending = isSearch
            rootView.setData(data)
        }
    }

    fun selectedAll(selectAll: Boolean) {

        // Deselecting empties the set, while selecting adds every item; being a set, repeated
        // select-all calls do not duplicate entries.
        if (!selectAll)
            selectTrees.clear()

        datas?.forEach {
            it.setAllSelected(selectAll)
            if (selectAll)
                selectTrees.add(it)
        }

        notifyDataSetChanged()
    }

    /**
     * Keeps selectTrees in step with each item's isSelected before the outside observer sees the
     * change.
     */
    private val onCheckChangeObserver: (data: TaskExecuteTreeInfo, view: View) -> Unit = { data, view ->
        if (data.isSelected) {
            selectTrees.add(data)
        } else {
            selectTrees.remove(data)
        }

        onChangeCheckObserver?.invoke(data, view)
    }

    fun setOnChangeCheckObserver(block: ((data: TaskExecuteTreeInfo?, view: View?) -> Unit)?) {
        this.onChangeCheckObserver = block
    }

    fun setOnlyPos(onlyPos: Boolean) {
        this.isOnlyPos = onlyPos
    }

    fun isOnlyPos(): Boolean {
        return isOnlyPos
    }

    fun setOnlyHuman(onlyHuman: Boolean) {
        isOnlyHuman = onlyHuman
    }

    fun setSearch(search: Boolean) {
        this.isSearch = search
    }

    fun setOnPosSelectChangeListener(onPosSelectChangeListener: ((TaskExecutePositionInfo, View) -> Unit)?) {
        this.onPosSelectChangeListener = onPosSelectChangeListener
    }

    fun isOnlyHuman() = isOnlyHuman

    fun getSelectTrees(): HashSet<TaskExecuteTreeInfo> {
        return selectTrees
    }

    fun isAllSelect(): Boolean {
        // The elvis applies before ==, so a null list counts as 0; an empty set with no data
        // counts as all selected.
        return selectTrees.size == datas?.size ?: 0
    }

    fun getOnChangeCheckObserver() = onChangeCheckObserver

    fun getOnCheckChangeObserver() = onCheckChangeObserver

    fun isSearch() = isSearch

    fun getOnPosSelectChangeListener() = onPosSelectChangeListener

    /**
     * Stores the caller's set by reference, so later selections change that same set, and
     * getSelectTrees returns it live.
     */
    fun setSelectTrees(selectTrees: HashSet<TaskExecuteTreeInfo>) {
        this.selectTrees = selectTrees
    }
}
