/*
 * Shows a pull-to-refresh list of backlog tasks that the user can select in order to request an
 * approval, then opens ApprovalPublishTaskActivity with the chosen tasks. onCreate reads the
 * approval id and type from the arguments. onCreateView stores rootView, which every other method
 * reads. onActivityCreated wires the two click targets, labels the action button by type and
 * builds the filter dialog. Responses reach onNetSuccess keyed by request path: the list path
 * fills the adapter, and the parameters path fills the filter dialog. Selection is kept twice, on
 * each TaskInfo's isSelected flag and in selectedInfos, and the code updates both together.
 */
package com.landemex.main.approval.fragment

import app.res.R

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.fragment.BaseLibFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.alert.TaskFilterDialog
import com.landemex.main.approval.activity.ApprovalPublishTaskActivity
import com.landemex.main.constant.ApprovalTypeEnum
import com.landemex.main.model.TaskFilterInfo
import com.landemex.main.model.TaskFilterKeyInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.model.TaskValuePair

import app.res.ViewIds

import okhttp3.Call
import org.greenrobot.eventbus.EventBus

class ApprovalTaskFragment: BaseRefreshListFragment<TaskInfo>() , View.OnClickListener{

    /**
     * Assigned in onActivityCreated; the parameters response in onNetSuccess hands its options to
     * it.
     */
    lateinit var filterDialog: TaskFilterDialog
    /**
     * Serialized as the body of every list request; the dialog's choose callback overwrites it
     * before triggering a refresh.
     */
    val filterInfo = TaskFilterInfo()
    private lateinit var rootView: View
    var approvalType = 0
    /**
     * Tasks currently picked; its size is compared with the adapter's data count to decide the
     * select-all state.
     */
    var selectedInfos = HashSet<TaskInfo>()
    /**
     * Read from the "_id" argument and forwarded to the publish screen as "approval_id_extra".
     */
    var arrovalId: String? = null

    companion object{
        /**
         * The "_id" and "type" keys must match the ones onCreate reads back.
         */
        fun newInstance(approvalId: String? , type: Int): ApprovalTaskFragment{
            val fragment = ApprovalTaskFragment()
            val bundle = Bundle()
            bundle.putString("_id" , approvalId)
            bundle.putInt("type" , type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Select-all shows as selected only when the counts match, e.g. 3 picked of 3 loaded gives
     * selected, 2 of 3 does not.
     */
    internal fun checkAll(){
        val allSelectedTv = rootView.findViewById<TextView>(ViewIds.tv_all_selected)
        allSelectedTv.isSelected = selectedInfos.size == getMAdapter().dataCount
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filter options are requested each time the view is created, alongside the first list
        // refresh.
        getFilterParams()

        rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true , 500)
    }

    private fun getFilterParams(){
        getRequest(NetAction("/task/task/app/parameters") ,JSONObject())
    }

    override fun generateAdapter(): RecyclerBaseAdapter<TaskInfo>? {
        val adapter = TaskInfoAdapter()
        // Toggles the row's flag, mirrors it into selectedInfos, re-evaluates select-all and
        // redraws only that row.
        adapter.setOnItemClickListener{
            _, position, data ->
            data.isSelected = !data.isSelected
            if(data.isSelected){
                selectedInfos.add(data)
            }else{
                selectedInfos.remove(data)
            }
            checkAll()
            adapter.notifyItemChanged(position)
        }
        return adapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        // 12dp is converted to pixels once and applied to the bottom and right of every item.
        val padding = DisplayUtils.dip2px(activity , 12f)
        return object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = padding
                outRect.right = padding
            }
        }
    }

    override fun getRecyclerView(): RecyclerView? {
        return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
            .refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(ViewIds.ptr_view)
    }

    override fun parseListData(jsonString: String): MutableList<TaskInfo> {
        return JSON.parseArray(jsonString , TaskInfo::class.java)
    }

    override fun requestData(page: Int) {
        // The page number is ignored; the whole filtered list comes back in one response.
        val action = NetAction("/task/approvalProcess/initiate-approval/ALlBacklogTask")

        postRequst(action , JSON.toJSON(filterInfo) as JSONObject)
    }

    /**
     * Returning false means no further pages are ever requested.
     */
    override fun checkLoadMore(dataList: List<TaskInfo>?): Boolean {
        return false
    }

    /**
     * Every refresh drops the current selection and resets the select-all label.
     */
    override fun refreshData() {
        super.refreshData()
        selectedInfos.clear()
        val allSelectedTv = rootView.findViewById<TextView>(ViewIds.tv_all_selected)
        allSelectedTv.isSelected = false
    }

    override fun onNetSuccess(call: Call, id: Any?, result: JSON?) {
        // The id is the request path, so each response is matched to the call that sent it.
        if(id == "/task/approvalProcess/initiate-approval/ALlBacklogTask"){
            // Takes the "records" array; a non-object result or a missing field becomes "[]",
            // which empties the list.
            val jsonArrary = (result as? JSONObject)?.getJSONArray("records")?.toJSONString() ?: "[]"
            val dataList = parseListData(jsonArrary)
            resolveData(dataList)

            // The bottom action bar is hidden whenever no tasks are shown.
            if(dataList == null || dataList.isEmpty()) {
                rootView.findViewById<LinearLayout>(ViewIds.ll_bottom_container)
                    .visibility = View.GONE
            } else {
                rootView.findViewById<LinearLayout>(ViewIds.ll_bottom_container)
                    .visibility = View.VISIBLE
            }

        }else if(id == "/task/task/app/parameters"){
            val datas: MutableList<TaskFilterKeyInfo> = JSON.parseArray(result?.toJSONString() , TaskFilterKeyInfo::class.java)
            filterDialog.setDatas(datas)
        }
    }

    override fun onNetComplete(call: Call, id: Any?) {
        // Only the list request ends the refresh indicator; the parameters request does not.
        if(id == "/task/approvalProcess/initiate-approval/ALlBacklogTask"){
            refreshComplete()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            ViewIds.tv_all_selected -> {
                val allSelectedTv = rootView.findViewById<TextView>(ViewIds.tv_all_selected)
                // The new state is the opposite of the label's current state.
                val all = !allSelectedTv.isSelected

                // With no adapter data, the method returns before the label or any selection
                // changes.
                val dataList: MutableList<TaskInfo> = getMAdapter().datas ?: return

                rootView.findViewById<TextView>(ViewIds.tv_all_selected).isSelected = all

                // Selecting all marks every loaded item; deselecting resets only the items held in
                // the set and then clears it.
                if(all) {
                    dataList.forEach {
                        it.isSelected = true
                        selectedInfos.add(it)
                    }
                }else{
                    for (sel in selectedInfos){
                        sel.isSelected = false
                    }

                    selectedInfos.clear()
                }

                getMAdapter().notifyDataSetChanged()
            }
            ViewIds.action_bar -> {

                // With nothing selected, a prompt is shown and no screen is opened.
                if(selectedInfos.isEmpty()) {
                    show("请至少选择一个任务进行申请")
                    return
                }

                showLoading()

                // Builds title/id pairs from the selection and passes them through
                // BaseLibActivity.extraDatas under "tasks" rather than through the intent.
                Thread{

                    val selectTaskList = ArrayList<TaskValuePair>()
                    selectedInfos.forEach {
                        val pair = TaskValuePair()
                        pair.name = it.title
                        pair.id = it.id
                        selectTaskList.add(pair)
                    }

                    // Skipped when the fragment has no activity or the activity is finishing;
                    // loading is hidden in both cases.
                    activity?.let {
                        if(!it.isFinishing){
                            BaseLibActivity.extraDatas["tasks"] = selectTaskList
                            val intent = Intent(activity, ApprovalPublishTaskActivity::class.java)
                            intent.putExtra("approval_id_extra" , arrovalId)
                            intent.putExtra("type_extra" , approvalType)
                            activity?.startActivity(intent)
                        }
                    }

                    // hideLoading is posted to the main handler because this code runs on the
                    // worker thread.
                    BaseLibFragment.mainHandler.post {
                        hideLoading()
                    }
                }.start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedInfos.clear()
        arrovalId = arguments?.getString("_id")
        // The type defaults to 1 when there are no arguments or the key is absent.
        approvalType = arguments?.getInt("type" , 1) ?: 1
        // Registration here pairs with unregister in onDestroy, so onMessageEvent receives events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be set here before onViewCreated and onActivityCreated read it.
        return inflater.inflate(R.layout.fragment_task_approval , container , false)?.also { rootView = it }
            ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rootView.findViewById<TextView>(ViewIds.tv_all_selected).setOnClickListener(this)
        rootView.findViewById<TextView>(ViewIds.action_bar).setOnClickListener(this)
        // Any type other than STOP_RECEIVE or CLOSE gets the same label as HANG_UP.
        rootView.findViewById<TextView>(ViewIds.action_bar).text =
            if(approvalType == ApprovalTypeEnum.HANG_UP.type){
            "申请挂起"
        }else if(approvalType == ApprovalTypeEnum.STOP_RECEIVE.type){
                "申请停接"
            }else if(approvalType == ApprovalTypeEnum.CLOSE.type){
                "申请关闭"
            } else "申请挂起"
        filterDialog = TaskFilterDialog(activity!!)
        .apply {
            // The chosen filter JSON is copied into filterInfo, and the refresh then sends it with
            // the next list request.
            onChooseClickObserver = {
                filterInfo.setJson(it)
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true , 500)
            }
        }
    }

    /**
     * Event types other than 24 are ignored.
     */
    override fun onMessageEvent(message: EventMessage) {
        when(message.eventType){
            // event type 24 asks for the task list to be reloaded
            24 -> {
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true , 500)
            }
        }
    }
}
