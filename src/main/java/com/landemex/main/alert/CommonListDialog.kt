/*
 * The adapter and its click handler are made with the dialog, so setDatas and
 * setOnItemClickObserver work before onCreate runs. onCreate then only sizes the window and
 * attaches the list to the adapter.
 */
package com.landemex.main.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.res.ViewIds

/**
 * Bottom sheet listing plain strings. A tap reports the row's position and text to the observer
 * and closes. The list may be set before or after the dialog is first shown.
 */
class CommonListDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_Dialog_Bottom) {

    private val mAdapter = CommonStringAdapter()

    private var onItemClickObserver: ((Int, String) -> Unit)? = null

    init {
        // Reports first, then closes; with no observer set, a tap just closes.
        mAdapter.setOnItemClickListener { _, position, content ->
            onItemClickObserver?.invoke(position, content)
            dismiss()
        }
    }

    fun setOnItemClickObserver(observer: (Int, String) -> Unit) {
        onItemClickObserver = observer
    }

    fun setDatas(datas: List<String>?) {
        // The caller's list is copied, so later changes to it do not reach the rows; null is
        // passed on as null.
        mAdapter.datas = datas?.toMutableList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_list)
        setCanceledOnTouchOutside(true)
        // The attributes are read, edited and written back so the sheet spans the full width and
        // takes only its content's height.
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        findViewById<RecyclerView>(ViewIds.refresh_view).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }
}
