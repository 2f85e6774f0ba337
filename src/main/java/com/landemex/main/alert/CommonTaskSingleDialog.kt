/*
 * Shows a bottom-sheet dialog with a single list of a TaskPublishTagInfo's children and lets the
 * user pick one. Assigning mInfo finds the current selection's index and hands the list to the
 * adapter. onCreate inflates the layout and binds the adapter in initViews. Tapping a new row
 * moves the isSelected flag, stores the row as mInfo.selectedChild, reports it through
 * onItemClickObserver and closes the dialog.
 */
package com.landemex.main.alert

import app.res.R

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.landemex.main.model.TaskPublishTagInfo
import com.landemex.main.model.TaskPublistTagChildInfo

class CommonTaskSingleDialog @JvmOverloads constructor(
    context: Context
) : Dialog(context, R.style.AppTheme_Light_Dialog_Bottom) {

    private var datas : List<TaskPublistTagChildInfo>? = null

    private var mAdapter : CommonTaskTagAdapter = CommonTaskTagAdapter()

    var mInfo : TaskPublishTagInfo? = null
        set(value) {
            field = value
            // Example: child [A,B,C] with selectedChild C sets currentPostion to 2, and a
            // selection equal to no item gives -1. If a selection exists but the list is null or
            // empty, currentPostion keeps its earlier value; no row is picked by default.
            var selected = field?.selectedChild
            var datas = field?.child

            if (selected != null) {
                if (datas != null && !datas.isEmpty()) {
                    currentPostion = datas.indexOf(selected)
                }
            } else {
                currentPostion = -1
            }

            setDatas(field?.child)
        }

    private fun initViews() {
        // Tapping the row already selected is ignored and the dialog stays open.
        mAdapter.setOnItemClickListener{ _, pos, info ->
            if ( currentPostion != pos ){
                // uncheck last
                if ( currentPostion != -1){
                    datas?.get(currentPostion)?.isSelected = false
                    // Only the two affected rows are rebound, the old one first.
                    mAdapter.notifyItemChanged(currentPostion)
                }
                // current
                info.isSelected = true
                mAdapter.notifyItemChanged(pos)
                currentPostion = pos
                mInfo?.selectedChild = info
                onItemClickObserver?.invoke(pos, info)
                dismiss()
            }
        }

        // In this layout the list sits under the refresh_view id.
        findViewById<RecyclerView>(ViewIds.refresh_view).let {
            it.setHasFixedSize(false)
            it.isNestedScrollingEnabled = false
            it.setClipToPadding(false)
            it.setLayoutManager(LinearLayoutManager(it.context))
            it.itemAnimator = null
            it.adapter = mAdapter
            it.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds a 2-pixel gap under each row.
                    outRect.bottom = 2
                }
            })
        }


    }

    private fun setDatas(datas: List<TaskPublistTagChildInfo>?) {
        this.datas = datas
        mAdapter.datas = this.datas as MutableList<TaskPublistTagChildInfo>?
    }

    /**
     * Index of the selected row, -1 when none; set from mInfo and by taps.
     */
    var currentPostion = -1

    var onItemClickObserver : ((pos : Int, info : TaskPublistTagChildInfo) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_list)
        setCanceledOnTouchOutside(true)
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        initViews()
    }

}
