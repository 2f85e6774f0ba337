/*
 * Collects and submits one approval request for tasks. The request is a hang-up, a close or a
 * stop-receive request, chosen by the "type_extra" intent value. initDatas reads the type, the
 * shared task list and the approval id, and starts network loads for the executor chain and the
 * task categories. initViews wires the views and dialogs. Picked images and files go through
 * resolveFile, which uploads them at once; onNetSyncSuccess attaches each uploaded file and fills
 * the executor and category views. submitData validates the form and posts the request, using the
 * uploaded file URLs, the executors and the CC users gathered in this activity's fields.
 */
package com.landemex.main.approval.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.alert.CommonTitleConfirmDialog
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.activity.BaseCameraActivity
import com.landemex.main.activity.LookPicActivity
import com.landemex.main.alert.ApprovalCategoryChooseDialog
import com.landemex.main.alert.ApprovalChooseFileDialog
import com.landemex.main.alert.ApprovalReasonDialog
import com.landemex.main.alert.DatePickerDialog
import com.landemex.main.constant.ApprovalTypeEnum
import com.landemex.main.model.AHFileInfo
import com.landemex.main.model.ApprovalExecutorInfo
import com.landemex.main.model.ApprovalNetInfo
import com.landemex.main.model.ApprovalTaskCategoryInfo
import com.landemex.main.model.ApprovalUserInfo
import com.landemex.main.model.CommonTreeInfo
import com.landemex.main.model.FileNetInfo
import com.landemex.main.model.OptionFileType
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskValuePair
import com.landemex.main.task.ChooseExecuteActivity
import com.landemex.main.web.ATitleWebViewActivity

import com.landemex.aihotellib.utils.UriUtils
import app.main.res.R

import kotlinx.android.synthetic.main.activity_publish_approval.*
import kotlinx.android.synthetic.main.item_approval_executor_layout.view.*
import kotlinx.android.synthetic.main.item_approval_task_layout.view.*
import kotlinx.android.synthetic.main.item_approval_user_layout.view.*
import kotlinx.android.synthetic.main.item_file_layout.view.*

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * 审批申请任务
 */
class ApprovalPublishTaskActivity : BaseCameraActivity() , View.OnClickListener{

    /**
     * pickFile passes MIME strings to the system picker, and the two request codes let
     * onActivityResult tell a picked file apart from a CC user selection.
     */
    companion object{
        const val EXTRA_TYPE = "type_extra"
        const val EXTRA_APPROVAL_ID = "approval_id_extra"
        const val EXTRA_TASK_LIST = "task_list_extra"
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        const val XLS = "application/vnd.ms-excel application/x-excel"
        const val WPS = "application/vnd.ms-works"
        const val DOC = "application/msword"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val PDF = "application/pdf"
        const val PNG = "image/png"
        const val JPEG = "image/jpeg"
        const val PPT = "application/vnd.ms-powerpoint"
        const val PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"

        const val FILE_REQUEST_CODE = 34
        const val CHOOSE_CC_REQUEST_CODE = 35
    }
    /**
     * Holds HANG_UP unless initDatas reads type 2 or 3; it decides which form sections are shown
     * and which checks submitData runs.
     */
    var approvalType = ApprovalTypeEnum.HANG_UP

    /**
     * Filled from the shared extraDatas map under "tasks", not from the intent.
     */
    var taskList: ArrayList<TaskValuePair>? = null

    /**
     * Each file is added before its upload finishes, so the five-file limit in onClick also counts
     * uploads still in progress; a failed upload removes its entry again.
     */
    var fileDatas = arrayListOf<AHFileInfo>()
    var ccUsers = arrayListOf<ApprovalUserInfo>()

    /**
     * Kept only so that submitData can send the loaded executor chain back unchanged.
     */
    var executors: List<ApprovalExecutorInfo>? = null

    lateinit var categoryDialog: ApprovalCategoryChooseDialog

    /**
     * 0 means no reason picked yet, and submitData rejects it; reasonDialog sets it to 1 or 2.
     */
    var reason : Int = 0
    lateinit var reasonDialog : ApprovalReasonDialog

    lateinit var chooseFileDialog : ApprovalChooseFileDialog

    lateinit var confirmDialog : CommonTitleConfirmDialog

    lateinit var timePickerDialog: DatePickerDialog

    /**
     * Tells the shared date picker's callback whether to write startTime (true) or endTime
     * (false); onClick sets it just before showing the picker.
     */
    var isStart : Boolean = true
    /**
     * Epoch milliseconds; 0 means unset, and submitData checks that only for STOP_RECEIVE.
     */
    var startTime = 0L
    var endTime = 0L
    /**
     * When the intent carries no approval id, the executor chain is never requested and the
     * process section stays empty.
     */
    var approvalId: String? = null
    /**
     * Comma-joined ids built by resoloveCategory, for example "1,7"; an empty selection leaves an
     * empty string, which submitData treats as missing.
     */
    var categoryIds: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Configures the camera base class for one uncropped image before any picker can open.
        maxImageCount = 1
        isCrop = false
        setContentView(R.layout.activity_publish_approval)
        // Must run before initViews, which reads approvalType and taskList to build the task
        // section.
        initDatas()
        initViews()
    }

    private fun initDatas(){
        // A missing or unknown type falls to the else branch, so the default 1 gives a hang-up
        // request.
        val type = intent?.getIntExtra(EXTRA_TYPE, 1)
        when(type){
            2->{
                approvalType = ApprovalTypeEnum.CLOSE
                txt_center.text = "任务关闭申请"
                tv_approval_type.text = "任务关闭"
                tv_confirm.text = "申请关闭"
                ll_task_name_container.visibility = View.VISIBLE
                ll_task_category_container.visibility = View.GONE
            }
            3->{
                approvalType = ApprovalTypeEnum.STOP_RECEIVE
                txt_center.text = "任务停接申请"
                tv_approval_type.text = "任务停接"
                tv_confirm.text = "申请停接"
                ll_task_name_container.visibility = View.GONE
                ll_task_category_container.visibility = View.VISIBLE
                // Only stop-receive requests show categories, so the category list is fetched only
                // here.
                getApprovalCategoryInfos()
            }
            else ->{
                approvalType = ApprovalTypeEnum.HANG_UP
                txt_center.text = "任务挂起申请"
                tv_approval_type.text = "任务挂起"
                tv_confirm.text = "申请挂起"
                ll_task_name_container.visibility = View.VISIBLE
                ll_task_category_container.visibility = View.GONE
            }
        }

        // extraDatas is a shared map used to pass lists between screens; the entry is removed once
        // read so a later screen cannot pick up this task list.
        val tasks = extraDatas.get("tasks")
        if(tasks is ArrayList<*>){
            this.taskList = tasks as ArrayList<TaskValuePair>
        }
        extraDatas.remove("tasks")

        // A present id loads the approver chain; the reply arrives in onNetSyncSuccess.
        intent?.getStringExtra(EXTRA_APPROVAL_ID)?.let {
            approvalId = it
            getApprovalExecutors()
        }

    }

    private fun initViews(){
        tv_cancel.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        ll_approval_type_container.setOnClickListener(this)
        ll_apply_reason_container.setOnClickListener(this)
        val tasks = taskList
        // Stop-receive requests have no task list; they use the category and time rows instead.
        if (approvalType != ApprovalTypeEnum.STOP_RECEIVE) {
            if (tasks != null && !tasks.isEmpty()) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                // The top margin spaces the rows only when more than one row is shown.
                if(tasks.size > 1){
                    params.topMargin = DisplayUtils.dip2px(this, 6f)
                }

                // At most three tasks are shown inline; tv_go_more opens the full list.
                if(tasks.size > 3){
                    val list = tasks.subList(0, 3)
                    list.forEachIndexed { index, taskValuePair ->
                        ll_task_container.addView(generateTaskLayout(taskValuePair, index), params)
                    }
                    tv_go_more.visibility = View.VISIBLE
                    tv_go_more.setOnClickListener(this)

                    val builder = SpannableStringBuilder()
                    // Example: 12 tasks give "共计12 条任务申请挂起", 12 characters long; the span runs
                    // from 2 to 12 - 7 = 5 and covers "12 ", because the text after the space is 7
                    // characters.
                    val appendStr = String.format("共计%d 条任务申请挂起", tasks.size)
                    val end = builder.append(appendStr).apply {
                        setSpan(ForegroundColorSpan(resources.getColor(R.color.font_red)), 2, this.length - 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        setSpan(TextAppearanceSpan(this@ApprovalPublishTaskActivity, R.style.AppTheme_Light_BoldTxt), 2, this.length - 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }

                    tv_task_count.text = end
                    tv_task_count.visibility = View.VISIBLE
                }else{
                    tasks.forEachIndexed { index, taskValuePair ->
                        ll_task_container.addView(generateTaskLayout(taskValuePair, index), params)
                    }
                    tv_go_more.visibility = View.GONE
                    tv_task_count.visibility = View.GONE
                }

            }
        } else {
            ll_category_container.setOnClickListener(this)
            ll_stop_start_time_container.setOnClickListener(this)
            ll_stop_end_time_container.setOnClickListener(this)
        }

        tv_reason_word_count.text = getString(R.string.input_and_total_format, 0, 500)
        edt_reason_desc.movementMethod = ScrollingMovementMethod.getInstance()
        // Inside a scrolling parent, the parent is told not to steal touches while the reason box
        // can still scroll itself; on up or cancel the parent is allowed to intercept again.
        edt_reason_desc.setOnTouchListener { v, event ->
            when(event?.action){
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE ->{
                    v.parent.requestDisallowInterceptTouchEvent(canVerticalScroll(edt_reason_desc))
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL->{
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false lets the EditText still handle the event, for the cursor and its own
            // scrolling.
            return@setOnTouchListener false
        }

        // Text above 500 characters is cut back to 500. setText fires this watcher again with
        // length 500, which sets the counter to 500 and stops without another truncation.
        edt_reason_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val txt = edt_reason_desc.text.toString()
                tv_reason_word_count.text = getString(R.string.input_and_total_format, txt.length, 500)
                if (txt.length > 500) {
                    val newTxt = txt.removeRange(500, txt.length)
                    edt_reason_desc.setText(newTxt)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Any inserted chunk containing a matching character is rejected whole. Returning "" drops
        // the chunk; null keeps the input unchanged.
        class EmojiInputFilter : InputFilter{

            // Matches surrogate pairs with a high surrogate of D83C or D83D, plus the BMP range
            // 2600–27FF.
            private var emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                val matcher = emoji.matcher(source)
                if (matcher.find()) {
                    show("不支持输入表情")
                    return ""
                }
                return null
            }
        }

        // The emoji filter is appended to the existing filters so that filters already set on the
        // field keep working.
        val filters = edt_reason_desc.filters
        val list = ArrayList<InputFilter>()
        list.addAll(filters.asIterable())
        list.add(EmojiInputFilter())
        edt_reason_desc.filters = list.toTypedArray()

        tv_choose_extra.setOnClickListener(this)
        tv_add_cc.setOnClickListener(this)

        categoryDialog = ApprovalCategoryChooseDialog(this)
        // The dialog returns the chosen tree nodes, which become the shown names and categoryIds.
        categoryDialog.setOnChooseOberver {
            resoloveCategory(it)
        }

        tv_confirm.setOnClickListener(this)

        reasonDialog = ApprovalReasonDialog(this)
        // Only codes 1 and 2 change the label; any other value is still stored in reason.
        reasonDialog.setReasonObserver {
            reason = it
            when(it){
                1->{
                    tv_apply_reason.text = "接店遗留"
                }
                2 ->{
                    tv_apply_reason.text = "其它原因"
                }
            }
        }

        chooseFileDialog = ApprovalChooseFileDialog(this)
        // Choice 1 opens the album and 2 the camera, both handled by the base class and ending in
        // choosedImages; choice 3 opens the system file picker.
        chooseFileDialog.setChooseObserver {
            when(it){
                1->{
                    requestAlbumPermission()
                }
                2 ->{
                    requestCameraPermission()
                }
                3 ->{
                    pickFile()
                }
            }
        }

        // Cancel asks for confirmation; confirming closes the screen and drops the form.
        confirmDialog = CommonTitleConfirmDialog(this)
        confirmDialog.setOnConfirmObserver {
            this@ApprovalPublishTaskActivity.finish()
        }

        // One picker serves both stop times; isStart, set in onClick, decides which field and
        // label the chosen date goes to.
        timePickerDialog = DatePickerDialog(this).apply {
            setOnTimeChooseObserver {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                if(isStart){
                    startTime = it.time
                    this@ApprovalPublishTaskActivity.tv_approval_start_time.text = format.format(startTime)
                }else{
                    endTime = it.time
                    this@ApprovalPublishTaskActivity.tv_approval_end_time.text = format.format(endTime)
                }
            }
        }
    }

    private fun generateTaskLayout(task: TaskValuePair, index: Int): View{
        val layout = View.inflate(this, R.layout.item_approval_task_layout, null)
        // Rows are numbered from 1, so index 0 shows "1".
        layout.tv_task_sort.text = "${index + 1}"
        layout.tv_task_title.text = task.name
        return layout
    }

    private fun generateFileLayout(fileInfo: AHFileInfo): View{
        val layout = View.inflate(this, R.layout.item_file_layout, null)
        layout.iv_file_icon.setImageResource(fileInfo.fileIconUrl)
        layout.tv_file_name.text = fileInfo.fileName
        layout.tv_file_size.text = fileInfo.fileSizeStr
        // The tag lets extraClickListener find the file for the row that was clicked.
        layout.tag = fileInfo
        layout.setOnClickListener(extraClickListener)
        return layout
    }

    private fun generateExecutor(executor: ApprovalExecutorInfo, isFinal: Boolean = false) :View{
        val layout = View.inflate(this, R.layout.item_approval_executor_layout, null) as LinearLayout
        // Only the executor marked final is titled as the final approver; the others show their
        // sort level.
        layout.tv_execute_title.text = if(isFinal) "终审人" else "第${executor.sort}级审批"
        executor.list?.forEach {
            layout.addView(generateUser(it))
        }
        return layout
    }

    /**
     * Only CC users the user added themselves get a close button. Removing one updates both the
     * view and ccUsers, so the submitted copyTos list matches the screen.
     */
    private fun generateCCUser(approvalUser: ApprovalUserInfo, isOutter: Boolean = false) : View{
        val view = generateUser(approvalUser)
        if(isOutter){
            view.iv_close.visibility = View.VISIBLE
            view.iv_close.setOnClickListener {
                ll_cc_users.removeView(view)
                ccUsers.remove(approvalUser)
            }
        }
        return view
    }

    private fun generateUser(approvalUser: ApprovalUserInfo) : View{
        val layout = View.inflate(this, R.layout.item_approval_user_layout, null)
        layout.sdv_avatar.setImageURI(approvalUser.url)
        // A null name shows as empty, while postName is inserted as it is.
        layout.tv_name_and_pos.text = "${approvalUser.name ?: ""}  ${approvalUser.postName}"
        layout.tv_org_name.text = "${approvalUser.orgName ?: ""}"

        return layout
    }

    override fun onClick(v: View?) {
        if(v == null)return
        when(v.id){
            R.id.tv_confirm,
            R.id.tv_submit->{
                submitData()
            }
            R.id.tv_go_more->{
                taskList?.let {
                    // The full list goes to the next screen through the same "tasks" key that
                    // initDatas reads and removes.
                    extraDatas["tasks"] = it
                    val intent = Intent(this, ApprovalTaskListActivity::class.java)
                    intent.putExtra("type_extra", approvalType.type)
                    startActivity(intent)
                }
            }
            R.id.tv_add_cc->{
                val intent = Intent(this, ChooseExecuteActivity::class.java)
                intent.putExtra(ChooseExecuteActivity.EXTRA_ONLY_HUMAN, true)
                intent.putExtra(ChooseExecuteActivity.EXTRA_CHOOSE_APPROVAL, true)
                startActivityForResult(intent, CHOOSE_CC_REQUEST_CODE)
            }
            R.id.ll_category_container->{
                val list = categoryDialog.datas
                // The list is empty until the category request succeeds, so tapping before that
                // only shows a hint.
                if(list.isNullOrEmpty()){
                    show("暂未找到任务分类")
                    return
                }
                categoryDialog.show()
            }
            R.id.ll_stop_start_time_container ->{
                isStart = true
                timePickerDialog.show()
            }

            R.id.ll_stop_end_time_container->{
                isStart = false
                timePickerDialog.show()
            }

            R.id.ll_apply_reason_container->{
                reasonDialog.show()
            }

            R.id.tv_choose_extra->{
                // Counts files still uploading as well, because resolveFile adds each file before
                // the upload finishes.
                if(fileDatas.size >= 5){
                    show("文件上传数量不能大于5")
                    return
                }
                chooseFileDialog.show()
            }

            R.id.tv_cancel->{
                confirmDialog.showContent("资料尚未提交，是否确认退出")
            }
        }

    }

    /**
     * Joins the chosen nodes into a label and an id string. A parent is shown by its name, a child
     * as "parent>child". Example: parent A with id 1 and child B with id 7 under parent C give
     * "A;C>B" and "1,7".
     */
    private fun resoloveCategory(list : List<CommonTreeInfo>){
        val idBuilder = StringBuilder()
        val nameBuilder = StringBuilder()
        list.forEach {
            if(it.isParent()){
                nameBuilder.append(it.name ?: "").append(";")
            }else{
                nameBuilder.append(it.parent?.name ?: "").append(">").append(it.name).append(";")
            }
            idBuilder.append(it.id).append(",")
        }

        // Both builders get one entry per node, so when names exist the ids exist too; only the
        // trailing ";" and "," are cut.
        if(nameBuilder.isNotEmpty()){
            nameBuilder.replace(nameBuilder.length - 1, nameBuilder.length, "")
            idBuilder.replace(idBuilder.length - 1, idBuilder.length, "")
        }
        tv_task_category.text = nameBuilder.toString()
        categoryIds = idBuilder.toString()
    }

    /**
     * Turns the two-level category reply into CommonTreeInfo parents whose children link back to
     * them; the dialog data is set through mainHandler because this runs from the network
     * callback.
     */
    private fun resolveCategory(list: List<ApprovalTaskCategoryInfo>?){
        val sourceList = arrayListOf<CommonTreeInfo>()
        list?.forEach {
            val parentInfo = CommonTreeInfo()
            parentInfo.id = it.id
            parentInfo.name = it.name
            val children = arrayListOf<CommonTreeInfo>()
            parentInfo.children = children
            it.children?.forEach {
                val info = CommonTreeInfo()
                info.id = it.id
                info.name = it.name
                info.parent = parentInfo
                children.add(info)
            }

            sourceList.add(parentInfo)
        }

        mainHandler.post {
            categoryDialog.setDatas(sourceList)
        }
    }

    private fun getApprovalCategoryInfos(){
        this.getRequest(NetAction("/task/tasks/task-category/selectlist"), JSONObject())
    }

    /**
     * Tells whether the text can still move. Example: content 300 px tall in a 200 px viewport
     * gives a difference of 100, so the text can scroll when scrollY is above 0 or below 99.
     * Content that exactly fits returns false.
     */
    private fun canVerticalScroll(editText: TextView): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent
        if (scrollDifference == 0) {
            return false
        }

        return scrollY > 0 || scrollY < scrollDifference - 1
    }

    private fun resolveFile(file: File){
        // 1024 * 1024 * 50 = 52,428,800 bytes; larger files are rejected before anything is
        // recorded.
        if(file.length() > (1024 * 1024 * 50)){
            show("最大只支持50M的文件")
            return
        }
        val fileInfo = AHFileInfo()
        fileInfo.filePath = file.absolutePath
        fileInfo.fileSizeStr = com.landemex.aihotellib.utils.FileUtil.getFileFormatLength(file)
        fileInfo.fileSize = file.length()
        val fileMimeType: String = com.landemex.aihotellib.utils.FileUtil.getMIMEType(file.name)
        fileInfo.fileMimeType = fileMimeType
        fileInfo.fileName = file.name
        val attachType = com.landemex.aihotellib.utils.FileUtil.getAttachType(file.name)
        if (attachType != null) {
            // Word, Excel, PDF and picture get their own icon and type; any other or unknown kind
            // is treated as a PNG image.
            when (attachType) {
                "doc" -> {
                    fileInfo.fileIconUrl = R.mipmap.icon_word
                    fileInfo.fileType = OptionFileType.WORD
                }
                "xls" -> {
                    fileInfo.fileIconUrl = R.mipmap.icon_excel
                    fileInfo.fileType = OptionFileType.EXCEL
                }
                "pdf" -> {
                    fileInfo.fileIconUrl = R.mipmap.icon_pdf
                    fileInfo.fileType = OptionFileType.PDF
                }
                "picture" -> {
                    fileInfo.fileIconUrl = R.mipmap.icon_jpg
                    fileInfo.fileType = OptionFileType.PNG
                }
                else -> {
                    fileInfo.fileIconUrl = R.mipmap.icon_jpg
                    fileInfo.fileType = OptionFileType.PNG
                }
            }
        } else {
            fileInfo.fileIconUrl = R.mipmap.icon_jpg
            fileInfo.fileType = OptionFileType.PNG
        }

        // Recorded before the upload so the file counts toward the limit. Its view is added only
        // on upload success, and the entry is removed on failure.
        fileDatas.add(fileInfo)
        showLoading()
        // The AHFileInfo goes with the request and comes back as extraData, which is how the
        // network callbacks tell uploads apart from other requests.
        postUploadFile(NetAction("/common/oss/upload").fetchUrl(), file, fileInfo.fileMimeType, fileInfo)
    }

    private fun getApprovalExecutors(){
        showLoading()
        // The second NetAction argument is the id-less path, and onNetSyncSuccess matches the
        // reply by that path, so the match does not depend on approvalId.
        this.getRequest(NetAction("/task/approvalProcess/initiate-approval/selectApprovalExecution/$approvalId", "/task/approvalProcess/initiate-approval/selectApprovalExecution/"), JSONObject())
    }

    private fun initApprovalProcess(copies: List<ApprovalUserInfo>?, executors: List<ApprovalExecutorInfo>?){
        // Only the last executor in the list is marked final.
        executors?.forEachIndexed() { index, it ->
            ll_approval_process.addView(generateExecutor(it, index == executors.size - 1))
        }
        this.executors = executors

        copies?.forEach {
            // Returned copies are skipped if already present (as judged by ApprovalUserInfo
            // equality) and are added without a close button, so the user cannot remove them.
            if(ccUsers.contains(it))return@forEach
            ccUsers.add(it)
            ll_cc_users.addView(generateCCUser(it))
        }

    }

    /**
     * Checks run in order and stop at the first failure: reason code, explanation text, task list
     * (except stop-receive), then for stop-receive the times and categories. Only then is the
     * request posted.
     */
    private fun submitData(){
        if(reason == 0){
            show("请选择申请原因")
            return
        }

        // This local holds the typed explanation and hides the field of the same name; the field,
        // the reason code, is read below as this.reason.
        val reason = edt_reason_desc.text.toString()
        if(reason.trim().isEmpty()){
            show("请输入原因说明")
            return
        }

        if(approvalType != ApprovalTypeEnum.STOP_RECEIVE && (taskList == null || taskList!!.isEmpty())){
            show("暂无任务数据")
            return
        }

        if(approvalType == ApprovalTypeEnum.STOP_RECEIVE){
            val currentTime = System.currentTimeMillis()
            if(startTime <= 0L){
                show("请选择停接开始时间")
                return
            }

            if(endTime <= 0L){
                show("请选择停接结束时间")
                return
            }

            if(endTime < startTime){
                show("结束时间不能早于开始时间")
                return
            }

            // Both times must lie in the future, compared with the clock when submit is pressed.
            if(currentTime > startTime){
                show("开始时间不能早于当前时间")
                return
            }

            if(currentTime > endTime){
                show("结束时间不能早于当前时间")
                return
            }

            if(categoryIds.isNullOrEmpty()){
                show("请选择任务类型")
                return
            }
        }

        val info = ApprovalNetInfo()
        info.stopBeginTime = startTime
        info.stopEndTime = endTime
        info.stopCategory = categoryIds
        info.applyExplain = reason
        // Stop times and categories are set for every type; for the other types they keep their
        // initial 0 and null.
        info.applyCause = this.reason
        info.approvalType = approvalType.type
        info.id = approvalId
        info.copyTos = ccUsers
        info.executors = executors
        val fileList = arrayListOf<FileNetInfo>()
        fileDatas.forEach {
            val file = FileNetInfo()
            file.fileName = it.fileName
            // The server path is the URL returned by the upload, not the local file path.
            file.filePath = it.fileUrl
            file.fileSize = it.fileSizeStr
            fileList.add(file)
        }
        info.file = fileList

        // Task ids are joined with commas. The non-empty check keeps the trailing-comma trim from
        // running on an empty builder.
        if(!(taskList == null || taskList!!.isEmpty())){
            val tasks = StringBuilder()
            taskList?.forEach {
                tasks.append(it.id).append(",")
            }
            tasks.replace(tasks.length - 1, tasks.length, "")
            info.tasks = tasks.toString()
        }

        showLoading()
        postRequest(NetAction("/task/approvalProcess/initiate-approval/submitApproval"), JSON.toJSON(info) as JSONObject)
    }

    override fun choosedImages(list: MutableList<String>?) {
        if (list.isNullOrEmpty()) return
        // Only the first path is used, matching maxImageCount = 1. Content or file URIs, and every
        // path on Android 10 and up, are turned into a file path before compression.
        val path = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            UriUtils.getPath(this, Uri.parse(list[0]))
        }else if(list[0].startsWith("file") || list[0].startsWith("content")){
            UriUtils.getPath(this, Uri.parse(list[0]))
        }else{
            list[0]
        }
        showLoading()
        compressImg(path)
    }

    override fun compressFailed() {
        hideLoading()
        show("图片压缩失败，请重试")
    }

    /**
     * A compressed image continues through resolveFile into the upload path; a null result counts
     * as a compression failure.
     */
    override fun compressSuccessFile(file: File?) {
        if(file != null){
            resolveFile(file)
        }else{
            hideLoading()
            show("图片压缩失败，请重试")
        }

    }

    /**
     * Opens the clicked file by type. Word and Excel open in a web viewer that loads the uploaded
     * URL, a PDF opens in a bundled asset page that gets the URL as its query, and images open in
     * LookPicActivity. Other types do nothing.
     */
    val extraClickListener = View.OnClickListener {
        val fileInfo = it.tag as? AHFileInfo
        val fileType = fileInfo?.fileType
        if(fileInfo == null || fileType == null)return@OnClickListener
        when(fileType){
            OptionFileType.WORD,
            OptionFileType.EXCEL->{
                startActivity<ATitleWebViewActivity>{
                    putExtra("url", "http://view.officeapps.live.com/op/view.aspx?src=${fileInfo.fileUrl}")
                    putExtra("title", fileInfo.fileName)
                }
            }

            OptionFileType.PDF->{
                startActivity<ATitleWebViewActivity>{
                    putExtra("url", "file:///android_asset/index.html?${fileInfo.fileUrl}")
                    putExtra("title", fileInfo.fileName)
                }
            }

            OptionFileType.PNG->{
                LookPicActivity.start(this, arrayListOf(fileInfo.fileUrl ?: ""), 0)
            }

            else -> {}
        }
    }

    private fun addFile(fileInfo: AHFileInfo) {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        // fileDatas already holds the new file here, so the first row gets no top margin and every
        // later row gets 6dp.
        if (fileDatas.size > 1) {
            layoutParams.topMargin = DisplayUtils.dip2px(this, 6f)
        }
        ll_extra_list.addView(generateFileLayout(fileInfo), layoutParams)
    }

    override fun onNetSyncSuccess(call: Call, extraData: Any?, resultData: JSON?) {
        // Replies are told apart by extraData: the request path for normal calls, or the
        // AHFileInfo for uploads.
        if("/task/approvalProcess/initiate-approval/selectApprovalExecution/" == extraData){
            if(resultData is JSONObject){
                // Both arrays are read by key; the reply's views are built on mainHandler.
                val copies = JSON.parseArray(resultData.getJSONArray("copyTos").toJSONString(), ApprovalUserInfo::class.java)
                val executorList = JSON.parseArray(resultData.getJSONArray("execoutionRPVo").toJSONString(), ApprovalExecutorInfo::class.java)
                mainHandler.post {
                    initApprovalProcess(copies, executorList)
                }
            }
        }else if("/task/approvalProcess/initiate-approval/submitApproval" == extraData){
            mainHandler.post {
                show("提交成功")
                // Broadcasts the event on the default EventBus before closing the screen.
                EventBus.getDefault().post(EventMessage(24))
                this.finish()
            }
        }else if("/task/tasks/task-category/selectlist" == extraData){
            // The category reply's "records" array is parsed here; resolveCategory moves the
            // dialog update onto mainHandler.
            resolveCategory(JSON.parseArray((resultData as? JSONObject)?.getJSONArray("records")?.toJSONString(), ApprovalTaskCategoryInfo::class.java))
        } else {
            // An upload succeeds only if the reply is a non-empty JSON array; its first element
            // becomes the file's URL and the file's row is then added.
            if (extraData is AHFileInfo) {
                if (resultData is JSONArray && !resultData.isEmpty()) {
                    extraData.fileUrl = resultData[0].toString()
                    mainHandler.post {
                        addFile(extraData)
                    }
                    return
                }
                mainHandler.post {
                    // A failed upload is removed from fileDatas so it no longer counts toward the
                    // limit or gets submitted; no row was added for it.
                    fileDatas.remove(extraData)
                }
                show("文件上传失败")
            }
        }

    }

    override fun onNetFailed(call: Call, extraData: Any?) {
        super.onNetFailed(call, extraData)
        // Network failures of an upload undo its fileDatas entry the same way as a failed reply.
        if (extraData is AHFileInfo) {
            mainHandler.post {
                fileDatas.remove(extraData)
            }
            show("文件上传失败")
        }
    }

    override fun onNetComplete(call: Call, extraData: Any?) {
        // Runs after success or failure, so every request's loading indicator is dismissed here.
        hideLoading()
    }


    /**
     * 从系统文件管理中查找指定文件
     */
    fun pickFile() {
        // Opens the system picker; the result comes back in onActivityResult with
        // FILE_REQUEST_CODE.
        val intent = Intent(
                Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The type is a wildcard, and EXTRA_MIME_TYPES lists the accepted types individually for
        // pickers that support it.
        intent.type = "*/*"
        // The list has eight entries; XLS carries two MIME names in one string.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(DOC, DOCX, XLS, XLSX, PDF, PNG, JPEG, WPS))
        startActivityForResult(intent, FILE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                // A picked URI is resolved to a file path first; when UriUtils returns null the
                // pick is ignored.
                FILE_REQUEST_CODE ->{
                    if(data == null)return
                    val uri = data.data
                    if(uri != null){
                        val fileUrl: String? = UriUtils.getPath(this, uri)
                        if (fileUrl != null) {
                            resolveFile(File(fileUrl))
                        }

                    }
                }

                CHOOSE_CC_REQUEST_CODE ->{
                    // The chooser screen leaves its selection in the shared
                    // TaskExecutePositionInfo.selectDatas. Each position's employees become CC
                    // users carrying that position's org and post names.
                    val datas = TaskExecutePositionInfo.selectDatas
                    val users = arrayListOf<ApprovalUserInfo>()
                    for (i in 0 until datas.size()){
                        val key = datas.keyAt(i)
                        val posInfo = datas.valueAt(i)
                        posInfo.employees?.forEach {
                            val info = ApprovalUserInfo()
                            info.url = it.image
                            info.name = it.empName
                            info.orgName = posInfo.orgName
                            info.ownerOrgId = it.orgId.toString()
                            info.ownerId = it.empId.toString()
                            info.postName = posInfo.posName
                            info.postId = posInfo.posId.toString()
                            users.add(info)
                        }
                    }

                    users.forEach {
                        // Users already present are skipped, so picking the same person twice adds
                        // one entry. New ones get a close button.
                        if(ccUsers.contains(it))return@forEach
                        ccUsers.add(it)
                        ll_cc_users.addView(generateCCUser(it, true))
                    }

                    // Clears the shared selection after use, so the next chooser session starts
                    // with nothing selected.
                    datas.clear()
                }
            }
        }
    }

}
