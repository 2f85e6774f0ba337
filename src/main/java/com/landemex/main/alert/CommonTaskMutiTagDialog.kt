/*
 * Shows a bottom-sheet dialog with two linked lists: the children of a TaskPublishTagInfo, and
 * beside them the children of whichever parent row is selected. Assigning mInfo works out both
 * selected positions from the model and fills the adapters through setDatas. onCreate then binds
 * the adapters to the layout in initViews. A parent tap swaps the second list, while a child tap
 * writes the choice back into mInfo, reports it and closes the dialog.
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

class CommonTaskMutiTagDialog @JvmOverloads constructor(
    context: Context
) : Dialog(context, R.style.AppTheme_Light_Dialog_Bottom) {

    /**
     * Parent-level rows, the same list given to mAdapter; a parent tap uses it to clear the old
     * row's flag.
     */
    private var datas : List<TaskPublistTagChildInfo>? = null

    /**
     * mAdapter drives rv_parent and mChildAdapter drives rv_child; both exist from construction,
     * so mInfo can be assigned before the dialog is shown.
     */
    private var mAdapter : CommonTaskTagAdapter = CommonTaskTagAdapter(false)
    private var mChildAdapter : CommonTaskTagAdapter = CommonTaskTagAdapter(false)

    var mInfo : TaskPublishTagInfo? = null
        set(value) {
            field = value
            // Both positions are reset first so an earlier mInfo's selection does not carry over.
            // Example: child [A,B,C] with selectedChild B gives currentPostion 1; if B.child is
            // [X,Y] and B.selectedChild is Y, curentChildPostion becomes 1. indexOf compares with
            // equals, so a selection not found in the list yields -1.
            currentPostion = -1
            curentChildPostion = -1

            var selected = field?.selectedChild
            if (selected != null) {
                currentPostion = field?.child?.indexOf(selected) ?: -1
                val childSelected = selected?.selectedChild
                if (childSelected != null) {
                    curentChildPostion = selected?.child?.indexOf(childSelected) ?: -1
                }
            }

            // If currentPostion is still -1 here, setDatas falls back to the first parent row.
            setDatas(field?.child)
        }

    private fun initViews() {
        // Tapping the parent already selected does nothing; otherwise the old row is unflagged,
        // the new one flagged, the child position cleared and the child list replaced before mInfo
        // records the new parent.
        mAdapter.setOnItemClickListener{ _, pos, info ->
            if ( currentPostion != pos ){
                // uncheck last
                if ( currentPostion != -1){
                    datas?.get(currentPostion)?.isSelected = false
                    mAdapter.notifyItemChanged(currentPostion)
                }
                // current
                info.isSelected = true
                mAdapter.notifyItemChanged(pos)
                currentPostion = pos
                curentChildPostion = -1
                setCurrentChildDatas(info.child)
                mInfo?.selectedChild = info
            }
        }

        mChildAdapter.let {
            // A child tap commits the choice: it becomes the selected parent's selectedChild, goes
            // to onItemClickObserver, and the dialog closes.
            it.setOnItemClickListener{ view, pos, info ->
                if ( curentChildPostion != pos ){
                    // uncheck last
                    currentChildInfo?.isSelected = false
                    if ( curentChildPostion != -1){
                        mChildAdapter.notifyItemChanged(curentChildPostion)
                    }
                    // current
                    info.isSelected = true
                    mChildAdapter.notifyItemChanged(pos)
                    curentChildPostion = pos
                    currentChildInfo = info
                    mInfo?.selectedChild?.selectedChild = info
                    onItemClickObserver?.invoke(pos, info)
                    dismiss()
                }
            }
        }

        findViewById<RecyclerView>(ViewIds.rv_parent).let {
            it.setHasFixedSize(false)
            it.isNestedScrollingEnabled = false
            it.setClipToPadding(false)
            it.setLayoutManager(LinearLayoutManager(it.context))
            // Without an animator, notifyItemChanged rebinds the toggled rows without a change
            // animation.
            it.itemAnimator = null
            it.adapter = mAdapter
            it.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds a 2-pixel gap under each parent row; the child list gets no gap.
                    outRect.bottom = 2
                }
            })
        }

        findViewById<RecyclerView>(ViewIds.rv_child).let {
            it.setHasFixedSize(false)
            it.isNestedScrollingEnabled = false
            it.setClipToPadding(false)
            it.setLayoutManager(LinearLayoutManager(it.context))
            it.itemAnimator = null
            it.adapter = mChildAdapter
        }

    }

    private var currentChildDatas : List<TaskPublistTagChildInfo>? = null

    private fun setCurrentChildDatas(datas: List<TaskPublistTagChildInfo>?) {
        currentChildDatas = datas
        mChildAdapter.datas = datas as MutableList<TaskPublistTagChildInfo>?
    }

    /**
     * With a known currentPostion, that row's children are shown. Otherwise the first row, if any,
     * is flagged, stored as mInfo.selectedChild and its children shown, so an mInfo with no
     * selection opens on parent index 0.
     */
    private fun setDatas(datas: List<TaskPublistTagChildInfo>?) {
        this.datas = datas
        mAdapter.datas = datas as MutableList<TaskPublistTagChildInfo>?
        if (currentPostion != -1) {
            var selected = datas?.get(currentPostion)
            setCurrentChildDatas(selected?.child)
        } else {
            currentPostion = 0
            var selected = datas?.getOrNull(0)
            mInfo?.selectedChild = selected
            selected?.isSelected = true
            setCurrentChildDatas(selected?.child)
        }
    }

    /**
     * Index of the selected parent row, -1 when none.
     */
    var currentPostion = -1
    /* 子级选择 */

    var currentChildInfo : TaskPublistTagChildInfo? = null

    /**
     * Index of the selected row within the child list currently shown, -1 when none.
     */
    var curentChildPostion = -1

    /**
     * Receives the tapped child's position and item just before the dialog dismisses.
     */
    var onItemClickObserver : ((pos : Int, info : TaskPublistTagChildInfo) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must supply rv_parent and rv_child for initViews; the window is then pinned
        // to the bottom at full width.
        setContentView(R.layout.dialog_common_muti_list)
        setCanceledOnTouchOutside(true)
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        initViews()
    }

}
