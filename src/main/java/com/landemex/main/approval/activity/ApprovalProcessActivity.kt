/*
 * Shows one approval request, identified by an id from the launching Intent, by fetching its
 * detail from the server and building the screen from it. onCreate calls initDatas, which reads
 * the id and calls getApprovalInfo; onNetSyncSuccess parses the reply into ApprovalDetailInfo and
 * posts initApproval, and onNetComplete hides the loading indicator. initApproval picks the header
 * style and the action bar from mayCheck, and the title and body section from approvalType. It
 * then hands off to resolveTaskNames, resolveFiles and resolveProcess, which clear their
 * containers and refill them with inflated item rows. Taps go through onClick and
 * extraClickListener; a RESULT_OK from the approve or reject flow closes this screen.
 */
package com.landemex.main.approval.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.aihotellib.utils.FileUtil
import com.landemex.main.R
import com.landemex.main.activity.LookPicActivity
import com.landemex.main.constant.ApprovalTypeEnum
import com.landemex.main.model.AHFileInfo
import com.landemex.main.model.ApprovalDetailInfo
import com.landemex.main.model.ApprovalExecutorInfo
import com.landemex.main.model.ApprovalUserInfo
import com.landemex.main.model.FileNetInfo
import com.landemex.main.model.OptionFileType
import com.landemex.main.model.TaskValuePair
import com.landemex.main.view.ApprovalProcessView
import com.landemex.main.web.ATitleWebViewActivity
import okhttp3.Call
import java.text.SimpleDateFormat
import java.util.Locale

class ApprovalProcessActivity : BaseNetWorkActivity() ,View.OnClickListener {

    /**
     * Set once in initDatas; 0 means no id was supplied. It is sent as a string extra to the
     * status screen.
     */
    private var approvalId = 0L

    /**
     * Starts as HANG_UP and is replaced in initApproval once the detail arrives. onClick forwards
     * it to the task list screen.
     */
    var approvalType = ApprovalTypeEnum.HANG_UP.type

    companion object {
        const val EXTRA_APPROVAL_ID = "approval_id_extra"
        const val EXTRA_TYPE = "type_extra"

        /**
         * Request code shared by the approve and reject launches, so onActivityResult treats both
         * the same way.
         */
        const val REQUEST_CODE_ACCESS = 0x24
    }

    /**
     * Shows the loading indicator, which onNetComplete hides. The NetAction carries the full path
     * with the id and a second tag string without it. onNetSyncSuccess compares against that tag
     * to recognise this reply.
     */
    private fun getApprovalInfo(approvalId:Long){
        showLoading()
        getRequest(NetAction("/task/approvalProcess/initiate-approval/ApprovalDetails/$approvalId","/task/approvalProcess/initiate-approval/ApprovalDetails/"), JSONObject())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_process)
        initDatas()
        initViews()
    }

    /**
     * If the extra is missing, getLongExtra falls back to 0, and the screen shows a message and
     * finishes without sending any request. onCreate still calls initViews afterwards.
     */
    private fun initDatas(){
        approvalId = intent?.getLongExtra(EXTRA_APPROVAL_ID,0)?:0L
        if (approvalId == 0L){
            show("暂未找到该任务")
            finish()
            return
        }
        getApprovalInfo(approvalId)
    }

    private fun initViews(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * tv_reject and tv_access only get this listener in the non-progress branch of initApproval.
     * tv_go_more only gets it when there are more than three tasks.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back ->{
                finish()
            }
            // Reject and approve differ only in the EXTRA_APPROVAL_STATUS value, 2 versus 3. Both
            // use REQUEST_CODE_ACCESS, so either one can close this screen through
            // onActivityResult.
            R.id.tv_reject ->{
                val intent = Intent(this,ApprovalProcessStatusActivity::class.java)
                intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS,2)
                intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID,approvalId.toString())
                startActivityForResult(intent,REQUEST_CODE_ACCESS)
            }
            R.id.tv_access ->{
                val intent = Intent(this,ApprovalProcessStatusActivity::class.java)
                intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS,3)
                intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID,approvalId.toString())
                startActivityForResult(intent,REQUEST_CODE_ACCESS)
            }
            R.id.tv_go_more ->{
                // The tag holds the full, untrimmed task name list that resolveTaskNames stored on
                // this view.
                val tasks = v?.tag as? List<String>
                val results = ArrayList<TaskValuePair>()
                tasks?.forEach {
                    val taskValuePair = TaskValuePair()
                    taskValuePair.name = it
                    results.add(taskValuePair)
                }
                // The list goes through the shared static map BaseLibActivity.extraDatas under the
                // key "tasks", not through Intent extras; only the approval type goes in the
                // Intent.
                BaseLibActivity.extraDatas["tasks"] = results
                val intent = Intent(this,ApprovalTaskListActivity::class.java)
                intent.putExtra(EXTRA_TYPE,approvalType)
                startActivity(intent)
            }
        }
    }

    /**
     * Finishes only when the result is RESULT_OK for REQUEST_CODE_ACCESS; a cancelled status
     * screen leaves this one open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ACCESS == requestCode){
            finish()
        }
    }

    /**
     * Must run after the detail has been parsed. It reads every field of info and rewrites
     * visibility, colours and lists, so calling it again fully redraws the screen.
     */
    private fun initApproval(info: ApprovalDetailInfo){
        // When mayCheck is 2, the progress header is shown and the approve/reject bar is hidden.
        // Any other value does the reverse and wires the two buttons.
        if (info.mayCheck == 2){
            findViewById<ApprovalProcessView>(R.id.apv_progress).setError(info.status == 2)
            // Both values are shifted by one. For example, maxSort 2 and currentSort 0 give a
            // maximum of 3 and a progress of 1. setError is driven by status 2.
            findViewById<ApprovalProcessView>(R.id.apv_progress).setMax(info.maxSort +1)
            findViewById<ApprovalProcessView>(R.id.apv_progress).setProcess(info.currentSort.toFloat()+1)
            findViewById<FrameLayout>(R.id.fl_process_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.title_bar).setBackgroundColor(resources.getColor(R.color.bg_rust))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.vector_back_white)
            findViewById<TextView>(R.id.txt_center).setTextColor(resources.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.bottom_container).visibility = View.GONE
        }else{
            findViewById<FrameLayout>(R.id.fl_process_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.title_bar).setBackgroundColor(resources.getColor(R.color.white))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back)
            findViewById<TextView>(R.id.txt_center).setTextColor(resources.getColor(R.color.font_main))
            findViewById<LinearLayout>(R.id.bottom_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_access).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_reject).setOnClickListener(this)
        }
        // Raw type 3 maps to STOP_RECEIVE and 2 maps to CLOSE; every other value, including
        // unknown ones, falls back to HANG_UP along with its title.
        approvalType = info.approvalType
        when(info.approvalType){
            3  ->{
                approvalType = ApprovalTypeEnum.STOP_RECEIVE.type
                findViewById<TextView>(R.id.txt_center).text = "任务停接申请"
            }
            2  ->{
                approvalType = ApprovalTypeEnum.CLOSE.type
                findViewById<TextView>(R.id.txt_center).text = "任务关闭申请"
            }
            else ->{
                approvalType = ApprovalTypeEnum.HANG_UP.type
                findViewById<TextView>(R.id.txt_center).text = "任务挂起申请"
            }
        }
        // Stop-receive requests show a time range and a category in place of the task list. The
        // two sections are mutually exclusive.
        if (approvalType == ApprovalTypeEnum.STOP_RECEIVE.type){
            findViewById<LinearLayout>(R.id.ll_task_name_container).visibility = View.GONE
            // stopBeginTime and stopEndTime are passed directly to SimpleDateFormat.format, which
            // treats a number as epoch milliseconds.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            findViewById<TextView>(R.id.tv_approval_start_time).text = sdf.format(info.stopBeginTime)
            findViewById<TextView>(R.id.tv_approval_end_time).text = sdf.format(info.stopEndTime)
            findViewById<TextView>(R.id.tv_task_category).text = info.stopCategory
            findViewById<LinearLayout>(R.id.ll_task_category_container).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_task_category_container).visibility = View.GONE
            // taskName is a comma-separated string. A null value gives a null list, which
            // resolveTaskNames treats as size 0.
            val tasks = info.taskName?.split(",")
            resolveTaskNames(tasks)
            findViewById<LinearLayout>(R.id.ll_task_name_container).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_approval_submitor).text = info.name
        findViewById<TextView>(R.id.tv_approval_org).text = info.orgName
        // Copy recipients with an empty name are skipped. The names are joined with commas, so
        // recipients A and B become "A,B," before the trim below leaves "A,B".
        val builder = StringBuilder()
        info.copyTos?.forEach {
            if (!TextUtils.isEmpty(it.name)){
                builder.append(it.name).append(",")
            }
        }
        // drop the trailing separator
        if (!info.copyTos.isNullOrEmpty() && builder.isNotEmpty()){
            builder.replace(builder.length - 1,builder.length,"")
        }
        findViewById<TextView>(R.id.tv_cc_users).text = builder.toString()
        // The attachment section is hidden entirely when the file list is null or empty.
        if (!info.file.isNullOrEmpty()){
            resolveFiles(info.file)
            findViewById<LinearLayout>(R.id.ll_extra_parent).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_extra_parent).visibility = View.GONE
        }
        // A null jobNo becomes an empty string, and that text is placed in the submitter line of
        // each executor row.
        resolveProcess(info.execoutionRPVo,info.jobNo?:"",info.maxSort)
    }

    /**
     * Every file row shares one LayoutParams. Its 6dp top margin, converted to pixels, is only set
     * when there are at least two files.
     */
    private fun resolveFiles(files: List<FileNetInfo>?){
        findViewById<LinearLayout>(R.id.ll_extra_list).removeAllViews()
        val fileSize = files?.size ?:0
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        if (fileSize > 1 )params.topMargin = DisplayUtils.dip2px(this,6f)
        files?.forEach {
            findViewById<LinearLayout>(R.id.ll_extra_list).addView(generateFileLayout(it),params)
        }
    }

    /**
     * Each executor group becomes one block. Only the final group gets lastIndex true, which
     * switches its users to final-level wording.
     */
    private fun resolveProcess(process:List<ApprovalExecutorInfo>?,approvalUser:String,max:Int = 0){
        findViewById<LinearLayout>(R.id.ll_approval_process).removeAllViews()
        process?.forEachIndexed {
                index,info ->
            findViewById<LinearLayout>(R.id.ll_approval_process).addView(generateExecutor(info,approvalUser,index == process.size -1))
        }
    }

    /**
     * Only the first three names are shown as rows. With more than three, a count line and a
     * "more" link appear; for five names, three rows show and the link carries all five.
     */
    private fun resolveTaskNames(tasks:List<String>?){
        findViewById<LinearLayout>(R.id.ll_task_container).removeAllViews()
        val size = tasks?.size ?:0
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // As in resolveFiles, the margin is only added when there are at least two names, and it
        // applies to every row.
        if (size > 1)params.topMargin = DisplayUtils.dip2px(this,6f)
        val copys = if (size > 3) tasks?.subList(0,3) else tasks
        copys?.forEachIndexed {
                index , name ->
            findViewById<LinearLayout>(R.id.ll_task_container).addView(generateTaskLayout(name, index),params)
        }
        if (size > 3){
            findViewById<TextView>(R.id.tv_go_more).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_go_more).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_go_more).tag = tasks

            val content = SpannableStringBuilder()
            //共计n条任务挂起申请
            val tasksCount = "共计%d 条任务申请挂起".format(size)
            content.append(tasksCount)
            // Both spans cover the text from index 2 up to seven characters before its end, which
            // is where the formatted count sits. The colour span and the bold style span share
            // that same range.
            content.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.font_red)),
                2,
                content.length - 7,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            content.setSpan(
                TextAppearanceSpan(this, R.style.AppTheme_Light_BoldTxt),
                2,
                content.length - 7,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_task_count).text = content
            findViewById<TextView>(R.id.tv_task_count).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_task_count).visibility = View.GONE
            findViewById<TextView>(R.id.tv_go_more).visibility = View.GONE
        }
    }

    /**
     * Builds one approval level. Its header date comes from the last user in executor.list, and
     * below it one row is added per user.
     */
    private fun generateExecutor(executor:ApprovalExecutorInfo, approvalUser:String,lastIndex :Boolean = false):View{
        val layout = View.inflate(this,R.layout.item_approval_executor_layout,null) as LinearLayout
        executor.list?.let {
            if (it.isNotEmpty()){
                val max = it[it.size -1]
                val time = max.executionTime
                // A time of 0 or less means the level has no execution yet, so a fixed text is
                // shown in place of an MM-dd date.
                if (time > 0){
                    val sdf = SimpleDateFormat("MM-dd", Locale.CHINA)
                    layout.findViewById<TextView>(R.id.tv_execute_title).text = sdf.format(time)
                }else{
                    layout.findViewById<TextView>(R.id.tv_execute_title).text = "暂未审批"
                }
            }
        }
        executor.list?.forEach {
            layout.addView(generateUserLayout(it,executor.sort,approvalUser,lastIndex))
        }
        return layout
    }

    /**
     * index is the executor group's sort value, not the row position. Sort 0 renders the submitter
     * line with the org, jobNo and name; any other sort uses it as the level number in the title.
     */
    private fun generateUserLayout(userInfo:ApprovalUserInfo, index: Int,approvalUser:String,lastIndex:Boolean = false):View{
        val view = View.inflate(this,R.layout.item_approval_user_and_reason_layout,null)
        view.findViewById<SimpleDraweeView>(R.id.sdv_avatar).setImageURI(userInfo.url)
        val time = userInfo.executionTime
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        view.findViewById<TextView>(R.id.tv_name_and_pos).text = StringBuilder().append(userInfo.name?:"").append("  ").append(userInfo.postName?:"").toString()
        // The time is formatted even for pending users. The else branch below hides this view in
        // that case.
        view.findViewById<TextView>(R.id.tv_create_time).text = sdf.format(time)
        if (index == 0){
            view.findViewById<TextView>(R.id.tv_user_pos_org_jobno).text = "${userInfo.orgName}-${approvalUser}-${userInfo.name} 提交评审"
            view.findViewById<TextView>(R.id.tv_access_reason).text = "申请原因: ${userInfo.applyExplain?:"无"}"
        }else{
            val reason = "通过原因: ${userInfo.applyExplain?:"无"}"
            val title:String
            var finalReason = reason
            // Status 2 is rendered as a rejection with a reject-reason label, and 3 as a pass
            // keeping the pass-reason label. Any other status is treated as pending, with the
            // reason and time rows hidden and an empty reason.
            when(userInfo.status){
                2 ->{
                    title = if (lastIndex) "终审人审批 ${userInfo.name} 驳回审批" else "第${index}级审批 ${userInfo.name} 驳回审批"
                    finalReason = "驳回原因: ${userInfo.applyExplain?:"无"}"
                }
                3 ->{
                    title = if (lastIndex) "终审人审批 ${userInfo.name} 审批通过" else "第${index}级审批 ${userInfo.name} 审批通过"
                }
                else -> {
                    title = "待直接上级 ${userInfo.name} 审批"
                    finalReason = ""
                    view.findViewById<LinearLayout>(R.id.ll_reason_container).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_create_time).visibility = View.GONE
                }
            }
            view.findViewById<TextView>(R.id.tv_user_pos_org_jobno).text = title
            view.findViewById<TextView>(R.id.tv_access_reason).text = finalReason
        }
        return view
    }

    /**
     * Shared by every attachment row. It reads the AHFileInfo that generateFileLayout put in the
     * view tag, so a view without that tag does nothing.
     */
    val extraClickListener:View.OnClickListener = object :View.OnClickListener{
        override fun onClick(v: View?) {
            val info = v?.tag as? AHFileInfo
            when (info?.fileType) {
                OptionFileType.WORD,
                OptionFileType.EXCEL ->{
                    val intent = Intent(this@ApprovalProcessActivity, ATitleWebViewActivity::class.java)
                    // Word and Excel files open in the web view activity through an online office
                    // viewer, with the file URL appended unencoded as the src parameter.
                    intent.putExtra("url", "http://view.officeapps.live.com/op/view.aspx?src=${info?.fileUrl}")
                    intent.putExtra("title", info?.fileName)
                    startActivity(intent)
                }
                OptionFileType.PDF -> {
                    val intent = Intent(this@ApprovalProcessActivity, ATitleWebViewActivity::class.java)
                    // PDFs open in a bundled asset page, with the file URL placed after the "?" as
                    // its query string.
                    intent.putExtra("url", "file:///android_asset/index.html?${info?.fileUrl}")
                    intent.putExtra("title", info?.fileName)
                    startActivity(intent)
                }
                OptionFileType.PNG  ->{
                    // Images open the picture viewer with a one-item list starting at position 0;
                    // a null URL becomes an empty string.
                    LookPicActivity.start(this@ApprovalProcessActivity,
                        arrayListOf<String>(info?.fileUrl?:""), 0)
                }
                else            ->{
            }
            }
        }
    }
    /**
     * The row's tag is set to an AHFileInfo before the listener is attached, because
     * extraClickListener dispatches on its fileType.
     */
    private fun generateFileLayout(fileInfo:FileNetInfo):View{
        val view = View.inflate(this,R.layout.item_file_layout,null)
        view.findViewById<TextView>(R.id.tv_file_name).text = fileInfo.fileName
        view.findViewById<TextView>(R.id.tv_file_size).text = fileInfo.fileSize
        val info = AHFileInfo()
        info.fileName = fileInfo.fileName
        info.fileSizeStr = fileInfo.fileSize
        info.fileUrl = fileInfo.filePath
        view.tag = info
        // The type comes from FileUtil.getAttachType applied to the file name. Each recognised
        // kind sets a matching icon resource and OptionFileType.
        when(FileUtil.getAttachType(fileInfo.fileName)){
            "picture" ->{
                view.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_jpg)
                info.fileIconUrl = R.mipmap.icon_jpg
                info.fileType = OptionFileType.PNG
            }
            "doc" ->{
                view.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_word)
                info.fileIconUrl = R.mipmap.icon_word
                info.fileType = OptionFileType.WORD
            }
            "pdf" ->{
                view.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_pdf)
                info.fileIconUrl = R.mipmap.icon_pdf
                info.fileType = OptionFileType.PDF
            }
            "xls" ->{
                view.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_excel)
                info.fileIconUrl = R.mipmap.icon_excel
                info.fileType = OptionFileType.EXCEL
            }
            else ->{
                // Unrecognised kinds fall back to the picture icon and the PNG type, so tapping
                // them opens the image viewer.
                view.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_jpg)
                info.fileIconUrl = R.mipmap.icon_jpg
                info.fileType = OptionFileType.PNG
            }
        }
        view.setOnClickListener(extraClickListener)
        return view
    }

    /**
     * Displays the position as one-based: index 0 shows "1".
     */
    private fun generateTaskLayout(taskName:String?,index:Int):View{
        val view = View.inflate(this,R.layout.item_approval_task_layout,null)
        view.findViewById<TextView>(R.id.tv_task_sort).text = (index+1).toString()
        view.findViewById<TextView>(R.id.tv_task_title).text = taskName
        return view
    }

    /**
     * Only replies whose body equals the tag string set in getApprovalInfo are handled. The JSON
     * is serialised and parsed again into ApprovalDetailInfo, and the view work is posted through
     * BaseLibActivity.mainHandler.
     */
    override fun onNetSyncSuccess(call: Call, body: Any?, response: JSON?) {
        if (body == "/task/approvalProcess/initiate-approval/ApprovalDetails/"){
            val info = JSON.parseObject(
                response?.toJSONString(),
                ApprovalDetailInfo::class.java)
            BaseLibActivity.mainHandler.post { initApproval(info) }
        }
    }

    /**
     * Hides the loading indicator that getApprovalInfo showed.
     */
    override fun onNetComplete(call: Call, body: Any?) {
        hideLoading()
    }

}
