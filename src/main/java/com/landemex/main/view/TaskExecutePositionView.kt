/*
 * Renders one position of a task-execution tree as a header row with a name and a check icon,
 * above a collapsible, left-indented container of TaskExecuteUserView rows, one per employee.
 * setData binds a TaskExecutePositionInfo, restores its selection from the shared selectDatas
 * registry and builds the user rows through resolveDatas. User check changes come back through
 * onUserChangeObserver, which updates the position's selectUsers and the registry, then checks or
 * unchecks the position through setSelfSelected, which reports to onCheckChangeObserver. The mode
 * flags are read during setData and resolveDatas, so they must be set before binding.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.ViewIds
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecutePositionInfo.Companion.selectDatas
import com.landemex.main.model.TaskExecuteUserInfo

class TaskExecutePositionView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Holds the user rows; it starts hidden and is shown only while the row is expanded.
     */
    val childContainer = LinearLayout(context)
    val itemPadding = DisplayUtils.dip2px(context,16.0f)
    /**
     * Header row, inflated without a parent and added as the first child in init.
     */
    val itemView = inflate(context, R.layout.view_task_execute_tree, null)
    /**
     * Set by setData; the isOnlyPos check click and setSelfSelected skip their work while this is
     * null.
     */
    var currentData: TaskExecutePositionInfo? = null
    var onUserClickListener: ((TaskExecuteUserInfo, View) -> Unit)? = null

    var onCheckChangeObserver: ((TaskExecutePositionInfo, View) -> Unit)? = null

    /**
     * When true, the header shows the position name followed by the organisation name in brackets,
     * styled by generateName.
     */
    var isSimple: Boolean = false
    var isOnlyHuman: Boolean = false
    var isClickMode: Boolean = false
        set(value) {
            field = value
        }
    var isOnlyPos: Boolean = false
    /**
     * When true, setData opens the row whatever the data's stored isExpanded says.
     */
    var isAllExPending: Boolean = false
        set(value) {
            field = value
        }
    var isSearchMode: Boolean = false
    /**
     * Mirrors the header check state; setAllSelected and setSelfSelected compare against it to
     * skip changes that would do nothing.
     */
    var isOwnSelected: Boolean = false
    /**
     * The setter keeps the name view's selected state, the container visibility and the data's
     * isExpanded in step, so expansion survives a rebind of the same data.
     */
    var isExpending: Boolean = false
        set(value) {
            field = value
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).isSelected = value
            childContainer.visibility = if (value) View.VISIBLE else View.GONE

            currentData?.isExpanded = value
        }

    /**
     * Example: posName "Manager" and orgName "Desk" give "Manager  (Desk)"; both spans run from
     * index 7, which is posName.length, to the end, so only the bracketed part is grey and 12sp.
     */
    private fun generateName(posName: String, orgName: String): CharSequence {
        val spannable = SpannableStringBuilder(posName)
        spannable.append("  (").append(orgName).append(")")
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.font_gray)),
            posName.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(DisplayUtils.sp2px(context,12.0f)),
            posName.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    init {
        orientation = LinearLayout.VERTICAL
        childContainer.orientation = LinearLayout.VERTICAL
        childContainer.setPadding(itemPadding, 0, 0, 0)
        childContainer.visibility = View.GONE
        addView(itemView)
        addView(childContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // In isOnlyPos mode the check flips only the position's own flag and reports it; otherwise
        // the new state cascades to every user row through setAllSelected.
        itemView.findViewById<ImageView>(ViewIds.iv_check).setOnClickListener {
            if (isOnlyPos) {
                val data = currentData
                if (data == null) {
                    return@setOnClickListener
                }
                data.isSelected = !data.isSelected
                onCheckChangeObserver?.invoke(data, this@TaskExecutePositionView)

            } else
                setAllSelected(!isOwnSelected)
        }
        // A tap anywhere else on the header toggles expansion.
        itemView.setOnClickListener { isExpending = !isExpending }
    }

    fun setData(data: TaskExecutePositionInfo) {
        currentData = data

        // The check icon is hidden in click mode and in search mode.
        if (isClickMode || isSearchMode) {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.VISIBLE
        }
        itemView.findViewById<TextView>(ViewIds.tv_orange_name).text = if (isSimple) {
            generateName(data.posName ?: "", data.orgName ?: "")
        } else {
            data.posName
        }

        // selectDatas is keyed by the data's hashCode, so a new instance that hashes equal to a
        // held one takes over its selection state and replaces it as the held entry. Without a
        // held entry the list starts empty; a held entry (possibly this same object, bound again)
        // keeps its picks.
        val holderData = selectDatas[data.hashCode()]
        if (holderData != null) {
            data.isSelected = holderData.isSelected
            data.selectUsers = holderData.selectUsers
            selectDatas.remove(data.hashCode())
            selectDatas.put(data.hashCode(), data)
        } else {
            // With no held entry, any earlier picks on this data are dropped.
            data.selectUsers?.clear()
        }

        childContainer.removeAllViews()
        val users = data.employees
        // A position without employees loses its check icon and compound drawables, overriding the
        // visibility chosen above.
        if (users != null && users.isNotEmpty())
            resolveDatas(users)
        else {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.tv_orange_name).setCompoundDrawables(
                null,
                null,
                null,
                null
            )
        }

        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = data.isSelected
        isOwnSelected = data.isSelected
        // Expansion is only ever forced open here; when neither condition holds, a reused view
        // keeps its earlier expanded state.
        if (isAllExPending || data.isExpanded == true) {
            isExpending = true
            childContainer.visibility = View.VISIBLE
        }
    }

    fun setIvSeleted(isSelected: Boolean) {
        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = isSelected
    }

    /**
     * Adds one row per user to childContainer; it does not clear it, so setData clears it first.
     */
    fun resolveDatas(datas: List<TaskExecuteUserInfo>) {
        val data = currentData
        val tempList = data?.selectUsers
        for (userInfo in datas) {

            val userView = TaskExecuteUserView(context)
            // Passes true in click mode, or when neither isOnlyHuman nor isSearchMode is set.
            userView.setSearchMode(isClickMode || !isOnlyHuman && !isSearchMode)
            if (tempList != null) {
                // A user equal to one already picked is removed and re-added, so selectUsers holds
                // this instance, and is marked selected before its row is bound.
                if (tempList.contains(userInfo)) {
                    tempList.remove(userInfo)
                    tempList.add(userInfo)
                    userInfo.isSelected = true
                }
            }
            userView.setOnCheckChangeObserver(onUserChangeObserver)

            userView.setOnUserClickListener(onUserClickListener)

            // Each row carries its position data as a tag under item_sub_data.
            userView.setTag(ViewIds.item_sub_data, currentData)
            userView.setData(userInfo)
            childContainer.addView(userView)
        }
    }

    /**
     * A pick adds the user and registers the position in selectDatas if absent; the position
     * checks itself once the counts match. An unpick removes the user, unregisters the position
     * once its list is empty, and always unchecks it.
     */
    val onUserChangeObserver = { userInfo: TaskExecuteUserInfo, view: View ->
        if (userInfo.isSelected) {
            currentData?.selectUsers?.add(userInfo)

            if (selectDatas[currentData!!.hashCode()] == null)
                selectDatas.put(currentData!!.hashCode(), currentData!!)

            if (isAllSelect()) {
                setSelfSelected(true)
            }
        } else {
            currentData?.selectUsers?.remove(userInfo)
            if (currentData?.selectUsers == null || currentData?.selectUsers?.isEmpty() == true)
                selectDatas.remove(currentData!!.hashCode())
            setSelfSelected(false)
        }
    }

    /**
     * Compares counts only: with 3 employees and 3 picks it returns true, and with both lists null
     * it returns true because 0 equals 0.
     */
    private fun isAllSelect(): Boolean {
        val empCount = currentData?.employees?.size ?: 0
        val selectCount = currentData?.selectUsers?.size ?: 0
        return empCount == selectCount
    }

    /**
     * Pushes the state to each user row and then to the position itself, returning early when the
     * position is already in that state.
     */
    fun setAllSelected(allSelect: Boolean) {
        if (isOwnSelected == allSelect)
            return
        for (i in 0 until childContainer.childCount) {
            val child = childContainer.getChildAt(i)
            if (child is TaskExecuteUserView) {
                child.setAllSelected(allSelect)
            }
        }
        setSelfSelected(allSelect)
    }

    /**
     * Updates and notifies only when the state really changes and data is bound, so each
     * transition fires onCheckChangeObserver once.
     */
    fun setSelfSelected(allSelect: Boolean) {
        if (isOwnSelected == allSelect) {
            return
        }
        if (currentData != null) {
            currentData!!.isSelected = allSelect
            itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = allSelect
            onCheckChangeObserver?.invoke(currentData!!, this@TaskExecutePositionView)
            isOwnSelected = allSelect
        }
    }

    /**
     * Reapplies the check-icon visibility rule from setData without rebinding.
     */
    fun setSeach(isSearch: Boolean) {
        isSearchMode = isSearch
        if (isClickMode || isSearchMode) {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.GONE
        } else
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.VISIBLE
    }
}
