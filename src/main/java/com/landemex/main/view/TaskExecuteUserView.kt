package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.main.model.TaskExecuteUserInfo

/**
 * One employee row under a position (view_task_execute_user). In search mode the row only reports
 * taps to the user click listener and shows no check; otherwise a tap flips the user's selection
 * and reports it to the check observer.
 */
class TaskExecuteUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Inflated without a root; addView below supplies the full-width params.
     */
    private val itemView: View = View.inflate(context, R.layout.view_task_execute_user, null)
    private var currentData: TaskExecuteUserInfo? = null
    private var isSearchMode = false
    private var onCheckChangeObserver: ((TaskExecuteUserInfo, View) -> Unit)? = null
    private var onUserClickListener: ((TaskExecuteUserInfo, View) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(itemView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        itemView.setOnClickListener {
            val data = currentData ?: return@setOnClickListener
            if (isSearchMode) {
                // Search mode never changes the selection or calls the check observer.
                onUserClickListener?.invoke(data, this)
            } else {
                // Goes through setAllSelected, so the check observer fires on every tap here.
                setAllSelected(!data.isSelected)
            }
        }
    }

    fun setSearchMode(searchMode: Boolean) {
        isSearchMode = searchMode
        // The check is hidden in search mode and shown otherwise.
        itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = if (searchMode) View.GONE else View.VISIBLE
    }

    fun setOnCheckChangeObserver(observer: (TaskExecuteUserInfo, View) -> Unit) {
        onCheckChangeObserver = observer
    }

    /**
     * Null removes the listener; taps in search mode then do nothing.
     */
    fun setOnUserClickListener(listener: ((TaskExecuteUserInfo, View) -> Unit)?) {
        onUserClickListener = listener
    }

    fun setData(data: TaskExecuteUserInfo) {
        currentData = data
        itemView.findViewById<SimpleDraweeView>(ViewIds.iv_avatar).setImageURI(data.image)
        itemView.findViewById<TextView>(ViewIds.tv_user_name).text = data.empName
        // Binding only shows the state; the observer is not told, so a row bound as selected is
        // not counted again.
        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = data.isSelected
    }

    /**
     * Sets the user's selection; the observer hears only of a real change, so a position that
     * selects all its users does not count one twice.
     */
    fun setAllSelected(selected: Boolean) {
        // Does nothing before setData.
        val data = currentData ?: return
        if (data.isSelected == selected) return
        data.isSelected = selected
        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = selected
        onCheckChangeObserver?.invoke(data, this)
    }
}
