/*
 * Builds a vertical list of tappable task-tag rows from `tags` and opens a single-choice,
 * multi-level or date dialog for each row by its `inputType`. Each dialog callback finds the row
 * by the tag's index in `tags`, rewrites the row's label, marks it selected and stores the choice
 * in the tag's `realChild`. `getNetTags` later turns those stored choices into `TaskTagNetInfo`
 * entries. The dialogs are created once per view and shared by all rows, so each click first tells
 * the dialog which tag it serves.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.alert.DatePickerDialog
import com.landemex.main.alert.CommonTaskMutiTagDialog
import com.landemex.main.alert.CommonTaskSingleDialog
import com.landemex.main.model.TaskPublishTagInfo
import com.landemex.main.model.TaskPublistTagChildInfo
import com.landemex.main.model.TaskTagNetInfo


import java.text.SimpleDateFormat
import java.util.Locale

/**
 * @description:发布任务标签
 */
class TaskTagsView constructor(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr) {
    val drawablePadding = DisplayUtils.dip2px(context, 8f)
    private val singleDialog = CommonTaskSingleDialog(context)
    private val mutiTagDialog = CommonTaskMutiTagDialog(context)
    private val timeTagDialog = DatePickerDialog(context)
    var tags: List<TaskPublishTagInfo>? = null
        set(value) {
            // Assigning the list rebuilds every row at once, so rows and list entries stay in the
            // same order.
            field = value;addTags(field)
        }

    init {
        orientation = VERTICAL
        // The row's child at index 1 is the label `TextView`, because `generateChildView` adds the
        // icon first. Setting `isSelected` switches the label to the selected colour of its colour
        // selector.
        singleDialog.onItemClickObserver = { _, item ->
            val tag = singleDialog.mInfo
            val index = tags?.indexOf(tag) ?: 0
            val ll = (getChildAt(index) as? ViewGroup)?.getChildAt(1) as? TextView
            ll?.text = "${tag?.title} —— ${item.text}"
            ll?.isSelected = true
            tag?.realChild = item
        }
        // The label shows two levels of `selectedChild` read from the tag itself, while
        // `realChild` is set to the item the dialog passed in.
        mutiTagDialog.onItemClickObserver = { _, item ->
            val tag = mutiTagDialog.mInfo
            val index = tags?.indexOf(tag) ?: 0
            val ll = (getChildAt(index) as? ViewGroup)?.getChildAt(1) as? TextView
            ll?.text = "${tag?.title} —— ${tag?.selectedChild?.text} —— ${tag?.selectedChild?.selectedChild?.text}"
            ll?.isSelected = true
            mutiTagDialog.mInfo
            tag?.realChild = item
        }
        // The dialog's `tag` carries the `TaskPublishTagInfo` set in `tagClick`. The label shows
        // the chosen time in yyyy-MM-dd HH:mm form, and the child item stores the same time as
        // text.
        timeTagDialog.setOnTimeChooseObserver {
            val tag = timeTagDialog.tag as? TaskPublishTagInfo
            val index = tags?.indexOf(tag) ?: 0
            val ll = (getChildAt(index) as? ViewGroup)?.getChildAt(1) as? TextView
            val sf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            ll?.text = "${tag?.title} —— ${sf.format(it.time)}"
            ll?.isSelected = true
            val item = TaskPublistTagChildInfo().also { item -> item.text = "${it.time}" }
            tag?.realChild = item
        }
    }

    /**
     * Clears the old rows first, so the child index always matches the list index that the dialog
     * callbacks rely on.
     */
    private fun addTags(list: List<TaskPublishTagInfo>?) {
        removeAllViews()
        list?.forEach {
            val item = generateChildView(it)
            item.setOnClickListener(tagClick)
            addView(item)
        }
    }

    /**
     * Each row is an icon of 2.5 × `drawablePadding` square followed by the label. The row's `tag`
     * holds the tag model so `tagClick` can recover it. A suffix is appended to the title when
     * `choiceType` is not 1.
     */
    fun generateChildView(item: TaskPublishTagInfo) = LinearLayout(context).also { ll ->
        ll.orientation = HORIZONTAL
        ll.gravity = Gravity.CENTER_VERTICAL
        TextView(context).also {
            it.textSize = 14f
            it.setTextColor(it.resources.getColorStateList(R.color.selector_gold_to_gray))
            it.gravity = Gravity.CENTER_VERTICAL
            it.setPadding(drawablePadding, drawablePadding, drawablePadding, drawablePadding)
            item.title = if (item.choiceType == 1) item.title else "${item.title}(选填)"
            it.text = item.title
            val draweeIcon = SimpleDraweeView(context)
            draweeIcon.layoutParams = LayoutParams(drawablePadding * 5 / 2, drawablePadding * 5 / 2)
            ll.addView(draweeIcon)
            draweeIcon.setImageURI(item.img)
            ll.addView(it)
        }
        ll.tag = item
    }

    /**
     * Rows without a `TaskPublishTagInfo` tag are ignored. Input types 1 and 2 share the
     * single-choice dialog, 5 uses the multi-level dialog and 3 uses the date picker. Any other
     * type opens nothing.
     */
    val tagClick = OnClickListener { v ->
        val tag = v.tag as? TaskPublishTagInfo ?: return@OnClickListener
        when (tag.inputType) {
            1, 2 -> {
                singleDialog.mInfo = tag
                singleDialog.show()
            }
            5 -> {
                mutiTagDialog.mInfo = tag
                mutiTagDialog.show()
            }
            3 -> {
                timeTagDialog.tag = tag
                timeTagDialog.show()
            }
        }
    }

    /**
     * Returns null for a missing or empty list. It also shows a toast and returns null at the
     * first tag whose `choiceType` is 1 but has no `realChild`. Otherwise it returns one entry per
     * tag, in list order. Optional tags left unset still produce an entry with only `type` filled.
     */
    fun getNetTags(): List<TaskTagNetInfo>? {
        if (tags == null || tags!!.isEmpty()) return null
        val list = mutableListOf<TaskTagNetInfo>()
        tags?.forEach {
            val item = TaskTagNetInfo()
            if (it.choiceType == 1 && it.realChild == null) {
                Toast.makeText(context, "请选择${it.title}", Toast.LENGTH_SHORT).show();return null
            } else when (it.inputType) {
                3 -> {
                    // An unselected optional time tag yields an entry with null text and value.
                    // A chosen time must be strictly in the future.
                    if (it.realChild == null) {
                        item.type = it.type
                    } else if (it.realChild?.text?.toLong() ?: 0L > System.currentTimeMillis()) {
                        item.text = it.realChild?.text
                        item.type = it.type
                        item.value = it.realChild?.text
                    } else {
                        Toast.makeText(context, "${it.title} 不能小于当前时间", Toast.LENGTH_SHORT).show();return null
                    }
                }
                // Multi-level tags copy text and value from `realChild` just as the default branch
                // does.
                5 -> {
                    item.text = it.realChild?.text
                    item.value = it.realChild?.value
                    item.type = it.type
                }
                else -> {
                    item.text = it.realChild?.text
                    item.value = it.realChild?.value
                    item.type = it.type
                }
            }
            list.add(item)
        }
        return list
    }
}
