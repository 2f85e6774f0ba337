/*
 * Shows one questionnaire, fetched by the id passed in the intent, and lets the user answer it and
 * submit it. initData sends the query request, onNetSuccess turns the reply into mInfo, and
 * initViews builds the header, the question views and the attachment views from it. Option taps
 * and text input write answers back into the same SubjectInfo objects and update mInfo.scoring.
 * Submitting checks the required questions, asks for confirmation, rewrites mInfo in place and
 * posts all of it back. isEnable is set once per load and decides which controls can be edited and
 * which scores are shown.
 */
package com.landemex.main.questionnaire

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.alert.CommonConfirmDialog
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.R
import com.landemex.main.activity.LookPicActivity
import com.landemex.main.alert.QuestionnaireEvaDailog
import com.landemex.main.model.Evaluator
import com.landemex.main.model.OptionFileInfo
import com.landemex.main.model.OptionFileType
import com.landemex.main.model.OptionInfo
import com.landemex.main.model.QuestionnaireDetailInfo
import com.landemex.main.model.SubjectInfo
import com.landemex.main.web.ATitleWebViewActivity

import kotlinx.android.synthetic.main.activity_question_detail.*

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

/**
 * 问卷详情
 */
class QuestionnaireDetailActivity : BaseNetWorkActivity(), View.OnClickListener{

    /**
     * Picker for the case where there are several people to evaluate; its choose observer, set in
     * bindListener, stores the pick in evaluator.
     */
    lateinit var listDialog: QuestionnaireEvaDailog

    /**
     * Confirmation shown before submitting; confirming is the only path that reaches
     * submitQuestionnaire.
     */
    lateinit var confirmDialog: CommonConfirmDialog

    //问卷索引
    var quesId: Long = 0
    //当前问卷详情数据
    private var mInfo: QuestionnaireDetailInfo? = null
    //当前问卷是否可以填写
    private var isEnable = true

    /**
     * bindListener must run before initData: both dialogs are lateinit, and initViews calls
     * listDialog.setDatas when the query returns.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_question_detail)
        bindListener()
        initData()
    }

    private fun bindListener(){
        listDialog = QuestionnaireEvaDailog(this)
        confirmDialog = CommonConfirmDialog(this)
        confirmDialog.setOnConfirmObserver {
            //提交问卷
            submitQuestionnaire()
        }
        // Reachable only when more than one evaluated person exists and the questionnaire is in
        // progress, because only then does initViews attach the click listener that opens this
        // dialog.
        listDialog.setChooseOberver { info: Evaluator ->
            //选择被考评人
            evaluator = info
            tv_quesed_user.text = info.userName
            tv_quesed_user.tag = info
        }
        btn_back.setOnClickListener { finish() }
        tv_bottom_bar.setOnClickListener(this)
        tv_get_all.setOnClickListener(this)
    }

    /**
     * 当前选中考评人
     */
    private var evaluator: Evaluator? = null

    /**
     * 判断文本是否可以垂直滚动
     */
    internal fun canVerticalScroll(tv: TextView): Boolean {
        // Both values are in pixels; scrollRange is the text layout's height minus the padded
        // visible height.
        val scrollY = tv.scrollY
        // Example: layout height 600, view height 300, padding 10 top and 10 bottom gives a
        // visible height of 280 and a range of 320; short text gives a negative range.
        val scrollRange = tv.layout.height - (tv.height - tv.compoundPaddingTop - tv.compoundPaddingBottom)
        // With a range of 320, any scrollY from 0 to 318 returns true. With a range of -100 and
        // scrollY 0, both tests fail and it returns false, so the parent keeps the gesture.
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1)
    }

    /**
     * 初始化数据
     */
    private fun initData(){
        // A missing extra gives id 0, which is still sent in the request path.
        quesId = intent.getLongExtra("questionId",0L)
        showLoading()
        // The first argument carries the id in the path. The second is the id-free string that
        // onNetSuccess and onNetFailed compare key against.
        val action = NetAction("/common/QuestionManagementApp/queryQuestion/${quesId}", "/common/QuestionManagementApp/queryQuestion/")
        getRequest(action, JSONObject())
    }

    /**
     * Requests are told apart only by key, so the key strings here must stay identical to the ones
     * used when the requests are built.
     */
    override fun onNetSuccess(call: Call, key: Any?, json: JSON?) {
        if (key == "/common/QuestionManagementApp/queryQuestion/"){
            // Re-serialises the generic JSON and binds it to the model. A null result replaces the
            // whole root view with the empty layout instead of building the page.
            val info = JSON.parseObject(json?.toJSONString(),QuestionnaireDetailInfo::class.java)
            if (info == null){
                root_view.removeAllViews()
                val empty = View.inflate(this,R.layout.common_empty_view,null)
                empty.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                root_view.addView(empty)
                return
            }
            initViews(info)
        }else if (key == "/common/QuestionManagementApp/submitQuestion"){//提交完成
            show("问卷提交成功")
            //发送提交完成事件
            EventBus.getDefault().post(EventMessage(23))
            bottom_container.visibility = View.GONE
            finish()
        }
    }

    /**
     * Two layouts come out of this: tester == 1 builds the fillable or scored question list, and
     * any other value shows only a status summary and hint text. evaluatedStatus 2 means not yet
     * evaluated, and status 1 means in progress.
     */
    private fun initViews(info: QuestionnaireDetailInfo){
        val title = info.title ?: ""
        tv_title.text = title
        info.run {
            // mInfo must be set before any question view is built, because initSubjectInfo and
            // generateOption read it, some through !!.
            mInfo = this
            //问卷是否进行中
            isEnable = status == 1
            //是否存在考评人
            if (tester == 1){
                //是否已考评
                if (evaluatedStatus == 2){//未考评
                    tv_ques_score.text = "-"
                    tv_ques_total_score.text = String.format("%.2f",scoreTotal)
                    bottom_container.visibility = View.VISIBLE
                    // With one evaluated person, evaluator is filled in at once. With several, it
                    // stays null until the dialog pick, so the submit click shows the "choose a
                    // person" prompt until then.
                    evaluated?.run {
                        if (isNotEmpty()){
                            val ev = this[0]
                            tv_ques_org.text = ev.evaluatedOrgName
                            tv_quesed_user.setTextColor(resources.getColor(if (isEnable) R.color.font_gold else R.color.font_cc))
                            //存在多个考评人，显示选择
                            if (size > 1){
                                tv_quesed_user.text = "请选择被考评人"
                                tv_quesed_user.setCompoundDrawablesWithIntrinsicBounds(0,0,if (isEnable) R.mipmap.icon_right_arrow else R.mipmap.icon_right_arrow_small,0)
                                if (info.status == 1){//问卷进行中
                                    listDialog.setDatas(this)
                                    tv_quesed_user.setOnClickListener(this@QuestionnaireDetailActivity)
                                }else{//已结束，没有选定人员
                                    // Once the questionnaire has ended, no listener is attached
                                    // and evaluator stays null, which leaves the user label as
                                    // "-".
                                    tv_quesed_user.text = "-"
                                }
                            }else{//仅有一个考评人
                                tv_quesed_user.text = ev.userName
                                tv_quesed_user.tag = ev
                                evaluator = ev
                            }
                        }
                    }
                    title_bar.isEnabled = isEnable
                    tv_bottom_bar.text = if (isEnable) "提交问卷" else "已结束"
                    // The bottom bar stays disabled when the questionnaire is not in progress, so
                    // onClick never reaches the submit checks in that case.
                    tv_bottom_bar.isEnabled = isEnable
                }else {//已考评，展示信息不可做选择
                    evaluated?.run {
                        if (isNotEmpty()) {
                            val ev = this[0]
                            tv_quesed_user.setTextColor(resources.getColor(R.color.font_gold))
                            tv_quesed_user.text = ev.userName
                            tv_ques_org.text = ev.evaluatedOrgName
                        }
                    }
                    tv_ques_score.text = String.format("%.2f",scoring)
                    tv_ques_total_score.text = String.format("%.2f",scoreTotal)
                    bottom_container.visibility = View.GONE
                    // Forcing isEnable to false before the questions are built makes
                    // generateOption disable every option and skip attaching click listeners.
                    isEnable = false
                }
                ll_sub_container.removeAllViews()
                //问卷题目
                subjectList?.run {
                    for(info in this){
                        initSubjectInfo(info)
                    }
                }
                //附件
                val files = info.files
                // Each attachment row gets a 6dp top margin. The container is shown only when the
                // file list is non-empty.
                if (files != null && files.isNotEmpty()){
                    val marign = DisplayUtils.dip2px(this@QuestionnaireDetailActivity,6f)
                    for(each in files){
                        // initFileInfo also sets each file's fileType, which fileListener reads
                        // later on click.
                        ll_extras_container.addView(initFileInfo(each),LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = marign
                        })
                    }
                    ll_extras_container.visibility = View.VISIBLE
                }else{
                    ll_extras_container.visibility = View.GONE
                }
            }else{
                //无指定考评人
                evaluated?.run {
                    if (isNotEmpty()) {
                        val ev = this[0]
                        tv_quesed_user.setTextColor(resources.getColor(R.color.font_gold))
                        tv_quesed_user.text = ev.userName
                        tv_ques_org.text = ev.evaluatedOrgName
                    }
                }
                bottom_container.visibility = View.GONE
                dvier_line.visibility = View.VISIBLE
                tv_ques_user.text = evaluatedName
                // In this branch no question views are built, only a single hint TextView or
                // nothing, so isEnable is false just to keep the state consistent.
                isEnable = false

                tv_ques_total_score.visibility = View.GONE
                ll_ques_container.visibility = View.VISIBLE
                if (evaluatedStatus == 2){//未考评
                    tv_ques_score.text = "未考评"
                    tv_ques_score.setTextColor(resources.getColor(R.color.font_main))
                }else{//已考评
                    tv_ques_score.text = "已考评"
                    tv_ques_score.setTextColor(resources.getColor(R.color.font_green))
                }
                //题目
                ll_sub_container.removeAllViews()
                val hintTxt = TextView(this@QuestionnaireDetailActivity)
                hintTxt.textSize = 14f
                hintTxt.setTextColor(resources.getColor(R.color.font_main))
                hintTxt.gravity = Gravity.TOP or Gravity.START
                hintTxt.compoundDrawablePadding = DisplayUtils.dip2px(this@QuestionnaireDetailActivity,10f)
                val padding = DisplayUtils.dip2px(this@QuestionnaireDetailActivity,18f)
                ll_sub_container.setPadding(padding,padding,padding,padding)
                // The hint appears only when the questionnaire is both not yet evaluated and in
                // progress. A submitted one gets the "complete" hint. Every other combination,
                // including not evaluated but no longer in progress, is shown as ended with the
                // container hidden.
                if (evaluatedStatus == 2 && status == 1){//未考评
                    hintTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_warning_flag,0,0,0)
                    // Bolds the text from offset 3 to title.length + 3. This covers exactly the
                    // title only when the formatted resource string places the title right after
                    // three leading characters.
                    hintTxt.text = SpannableStringBuilder().append(getString(R.string.ques_un_submit_format,title)).apply { setSpan(TextAppearanceSpan(this@QuestionnaireDetailActivity, R.style.AppTheme_Light_BoldTxt), 3, title.length + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) }
                    ll_sub_container.addView(hintTxt)
                }else if (evaluatedStatus == 1){//已提交
                    hintTxt.text = SpannableStringBuilder().append(getString(R.string.ques_submited_format,title)).apply { setSpan(TextAppearanceSpan(this@QuestionnaireDetailActivity, R.style.AppTheme_Light_BoldTxt), 3, title.length + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) }
                    hintTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ques_complete,0,0,0)
                    ll_sub_container.addView(hintTxt)
                }else{//已关闭
                    tv_ques_score.text = "已结束"
                    tv_ques_score.setTextColor(resources.getColor(R.color.font_main))
                    ll_sub_container.visibility = View.GONE
                }
            }
            tv_desc.text = remark
            // Pages that are in progress or already submitted keep their enabled, highlighted look
            // and a sky-blue status bar; all others are disabled and greyed.
            val isLight = status == 1 || evaluatedStatus == 1
            tv_title.isEnabled = isLight
            title_bar.isEnabled = isLight
            //沉浸式改变
            window?.statusBarColor = resources.getColor(if (isLight) R.color.bg_sky_blue else R.color.bg_e0)
            //问卷概要
            tv_desc.isEnabled = isLight
            fl_get_all.isEnabled = isLight
            vv_diver.isEnabled = isLight
            //简介过长处理
            if (tv_desc.layout.lineCount > 4){//超过四行，默认收缩，显示查看全部
                fl_get_all.visibility = View.VISIBLE
                tv_desc.maxLines = 4
            }else{
                fl_get_all.visibility = View.GONE
            }
        }
    }

    /**
     * Only the query failure replaces the content with an empty view and hides the bottom bar. A
     * failed submit gets just the base class handling.
     */
    override fun onNetFailed(call: Call, key: Any?) {
        super.onNetFailed(call, key)
        if (key == "/common/QuestionManagementApp/queryQuestion/"){
            ll_content_container.removeAllViews()
            ll_content_container.addView(View.inflate(this@QuestionnaireDetailActivity,R.layout.common_empty_view,null))
            bottom_container.visibility = View.GONE
        }
    }

    /**
     * Runs after every request, success or failure, so each showLoading call is matched here.
     */
    override fun onNetComplete(call: Call, key: Any?) {
        super.onNetComplete(call, key)
        hideLoading()
    }

    override fun changeStatus() {

    }

    /**
     * 初始化单个题目数据
     */
    private fun initSubjectInfo(info: SubjectInfo){
        // Builds one question row. Type 1 becomes a list of tappable options and type 4 becomes a
        // text box. Any other type gets only the title.
        val parentView = View.inflate(this@QuestionnaireDetailActivity,R.layout.item_questionnaire_subject,null)
        //标题
        val showTxt = if (info.fore == 1) {
            // A required question (fore == 1) shows as "*3.Title", with only the asterisk (span 0
            // to 1) coloured red.
            SpannableStringBuilder().append("*").append(info.sort.toString()).append(".").append(info.title).apply {
                setSpan(ForegroundColorSpan(resources.getColor(R.color.font_red)),0,1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }else info.sort.toString() + "." + info.title
        parentView.findViewById<TextView>(R.id.tv_sub_title).text = showTxt
        //初始化选项
        parentView.findViewById<LinearLayout>(R.id.rg_option_contianer).tag = info
        // One listener per question, remembering the selected row in currentView, so each question
        // allows at most one choice.
        val clickObserver = object : View.OnClickListener {
            var currentView: View? = null

            override fun onClick(current: View?) {
                val chooseTxt = current?.tag as? OptionInfo
                val subInfo = current?.getTag(R.id.item_sub_data) as? SubjectInfo
                // Example with an optional question: tapping A selects it, and tapping A again
                // clears it and sets chooseInfo to null. With a required one, a second tap on A
                // keeps it selected, so a required answer can be changed but not removed.
                if (subInfo?.fore == 1 || currentView != current){
                    //取消之前选择的
                    currentView?.run {
                        findViewById<TextView>(R.id.rb_content)?.isSelected = false
                    }
                    //选择当前
                    current?.run {
                        findViewById<TextView>(R.id.rb_content)?.isSelected = true
                    }
                    currentView = current
                    subInfo?.chooseInfo = chooseTxt
                }else{
                    //取消选中
                    current?.run {
                        findViewById<TextView>(R.id.rb_content)?.isSelected = false
                    }
                    currentView = null
                    subInfo?.chooseInfo = null
                }
                // Every tap re-sums the total score across all questions.
                changeScore()
            }
        }
        when(info.type){
            1 -> {//选择
                info.optionList?.run {
                    for(option in this){
                        val optionView = generateOption(option)
                        optionView.setTag(R.id.item_sub_data,info)
                        // Listeners are attached only while the questionnaire is editable and not
                        // yet evaluated. Otherwise the options stay static.
                        if (isEnable && mInfo!!.evaluatedStatus == 2){
                            optionView.setOnClickListener(clickObserver)
                        }
                        // Options pre-selected from the server (pitchNo) are recorded as
                        // currentView, so a tap on another option deselects them.
                        if (optionView.findViewById<TextView>(R.id.rb_content).isSelected){
                            clickObserver.currentView = optionView
                        }
                        parentView.findViewById<LinearLayout>(R.id.rg_option_contianer).addView(optionView)
                    }
                }
            }

            4 -> {//输入
                val optionView = View.inflate(this@QuestionnaireDetailActivity, R.layout.item_quesitionnaire_input_option, null)
                val formatTxt = optionView.findViewById<TextView>(R.id.tv_input_format)
                // The counter starts at 0 of 500 and is updated by the watcher below.
                formatTxt.text = getString(R.string.input_and_total_format,0, 500)
                // Only an in-progress questionnaire that has not been evaluated gets an editable
                // box. Every other case shows the stored content read-only.
                if (mInfo?.status == 1 && mInfo?.evaluatedStatus == 2){
                    optionView.findViewById<EditText>(R.id.edt_input_option).addTextChangedListener(object: TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            val editTxt = optionView.findViewById<EditText>(R.id.edt_input_option)
                            val chooseTxt = editTxt.text.toString()
                            // Keeps chooseTxt in step with the box, because checkScore and
                            // submitQuestionnaire read chooseTxt, not the EditText.
                            info.chooseTxt = chooseTxt
                            val formatTxt = optionView.findViewById<TextView>(R.id.tv_input_format)
                            formatTxt.text = getString(R.string.input_and_total_format,chooseTxt.length, 500)
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    })
                    //输入拦截事件
                    optionView.findViewById<EditText>(R.id.edt_input_option).setOnTouchListener(object : View.OnTouchListener {
                        // While the box can scroll, its parent is asked not to intercept touches,
                        // so dragging scrolls the text instead of the page. Returning false leaves
                        // the EditText's own touch handling in place.
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            when (event.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    v.parent.requestDisallowInterceptTouchEvent(canVerticalScroll(optionView.findViewById<EditText>(R.id.edt_input_option)))
                                }
                                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                                MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(canVerticalScroll(optionView.findViewById<EditText>(R.id.edt_input_option)))
                                MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            return false
                        }

                    })
                    // This runs after the watcher is added, so the existing content is copied into
                    // chooseTxt and the counter shows its length without any typing.
                    optionView.findViewById<EditText>(R.id.edt_input_option).setText(info.content)
                }else{
                    optionView.findViewById<EditText>(R.id.edt_input_option).visibility = View.GONE
                    formatTxt.visibility = View.GONE
                    val textView = optionView.findViewById<TextView>(R.id.edt_output_option)
                    textView.text = info.content
                    textView.visibility = View.VISIBLE
                    textView.movementMethod = ScrollingMovementMethod.getInstance()
                    // The read-only text scrolls inside itself, and its touch listener keeps the
                    // parent from taking the drag while the text can still scroll.
                    textView.setOnTouchListener(ScrollTouchListener(textView, this@QuestionnaireDetailActivity, info))
                }
                parentView.findViewById<LinearLayout>(R.id.rg_option_contianer).addView(optionView)
            }
        }
        ll_sub_container.addView(parentView)
    }

    /**
     * 生成选项
     */
    private fun generateOption(info: OptionInfo): View{
        val  optionView = View.inflate(this@QuestionnaireDetailActivity, R.layout.item_subject_option, null)
        // The option is pre-selected from pitchNo, and enabled only when the page is editable.
        optionView.findViewById<TextView>(R.id.rb_content).isSelected = info.pitchNo
        optionView.findViewById<TextView>(R.id.rb_content).isEnabled = isEnable
        optionView.findViewById<TextView>(R.id.rb_content).text = info.title
        optionView.tag = info
        // The score is shown when the page is editable or the questionnaire has been submitted.
        // Otherwise the score text is left as the layout provides it.
        if(isEnable || mInfo!!.evaluatedStatus == 1){
            optionView.findViewById<TextView>(R.id.tv_option_score).text = String.format("%.2f分",info.score)
        }
        return optionView
    }

    /**
     * 附件视图点击事件
     */
    val fileListener = object : View.OnClickListener{
        // Acts on the fileType set by initFileInfo. Files whose suffix was not recognised fall
        // through to the empty branch, so the tap does nothing.
        override fun onClick(v: View?) {
            val fileInfo = v?.tag as? OptionFileInfo
            fileInfo?.run {
                when(fileType){
                    //word/excel
                    OptionFileType.WORD, OptionFileType.EXCEL -> {
                        startActivity(Intent(this@QuestionnaireDetailActivity,ATitleWebViewActivity::class.java).apply {
                            // Word and Excel files open in the web activity through an external
                            // online viewer that is given fileUrl as its source.
                            val url = "http://view.officeapps.live.com/op/view.aspx?src=${fileUrl}"
                            putExtra("url",url)
                            putExtra("title",fileName)
                        })
                    }
                    //PDF
                    OptionFileType.PDF -> {
                        startActivity(Intent(this@QuestionnaireDetailActivity,ATitleWebViewActivity::class.java).apply {
                            // PDFs load a bundled asset page, with fileUrl passed as the query
                            // string.
                            val url = "file:///android_asset/index.html?${fileUrl}"
                            putExtra("url",url)
                            putExtra("title", fileName)
                        })
                    }
                    //图片
                    OptionFileType.PNG -> {
                        // Images open in the picture viewer at index 0. A null URL is passed as an
                        // empty string.
                        LookPicActivity.start(this@QuestionnaireDetailActivity, arrayListOf(fileUrl ?: ""),0)
                    }
                    else -> {

                    }
                }
            }
        }

    }

    /**
     * 初始化附件数据
     */
    private fun initFileInfo(info: OptionFileInfo): View{
        val parentView = View.inflate(this@QuestionnaireDetailActivity, R.layout.item_file_info_layout,null)
        val fileName = info.fileName
        parentView.findViewById<TextView>(R.id.tv_file_title).text = fileName
        parentView.tag = info
        parentView.setOnClickListener(fileListener)
        // The suffix runs from the last '.' to the end, dot included. Example: ".../report.xlsx"
        // gives ".xlsx" and the type EXCEL.
        val last = info.fileUrl?.lastIndexOf('.') ?: -1
        if (last != -1){//后缀
            val subfix = info.fileUrl?.substring(last)
            // Matching is exact and case-sensitive, so ".PDF" or a suffix followed by a query
            // string matches nothing; fileType and the icon are then left unchanged.
            when(subfix){
                ".doc", ".docx", ".docm", ".dotm" -> {
                    info.fileType = OptionFileType.WORD
                    parentView.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_word)
                }
                ".xls", ".xlsx", ".xlsm", ".xlsb", ".xltx", ".xlam" -> {
                    info.fileType = OptionFileType.EXCEL
                    parentView.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_excel)
                }
                ".pdf" -> {
                    info.fileType = OptionFileType.PDF
                    parentView.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_pdf)
                }
                ".jpg", ".jpeg", ".icon", ".png" -> {
                    info.fileType = OptionFileType.PNG
                    parentView.findViewById<ImageView>(R.id.iv_file_icon).setImageResource(R.mipmap.icon_jpg)
                }
            }
        }
        return parentView
    }

    override fun onClick(view: View?) {
        when(view?.id){
            //底部状态栏点击
            R.id.tv_bottom_bar -> {
                // The order is fixed: an evaluator must be chosen, then every required question
                // must be answered, before the confirmation shows the current scoring total.
                if (evaluator != null){
                    if (checkScore()){
                        confirmDialog.showTitle("该问卷分数为${mInfo!!.scoring}分，是否确认提交该问卷？")
                    }
                }else{
                    show("请选择被考评人")
                }
            }
            //被考评人
            R.id.tv_quesed_user -> {
                listDialog.show()
            }
            //查看全部
            R.id.tv_get_all -> {
                // The selected state of tv_get_all records whether the description is expanded.
                if (tv_get_all.isSelected){
                    tv_desc.maxLines = 4
                    tv_get_all.text = "查看全部"
                    tv_get_all.isSelected = false
                }else{
                    tv_desc.maxLines = Int.MAX_VALUE
                    tv_get_all.text = "收起"
                    tv_get_all.isSelected = true
                }
            }
        }
    }

    /**
     * 检测当前是否可以提交
     */
    private fun checkScore(): Boolean{
        if (mInfo == null) {
            show("问卷详情为空")
            return false
        }
        var isPass = true
        mInfo!!.subjectList?.run {
            for(info in this){
                if (info.fore == 1){//必须
                    if (info.type == 1 && info.chooseInfo == null){//未选择
                        isPass = false
                        show("请选择问卷的第${info.sort}题")
                        return isPass
                    }else if (info.type == 4) {//输入
                        if (info.chooseTxt == null || info.chooseTxt!!.isEmpty()){
                            isPass = false
                            show("请填写问卷的第${info.sort}题")
                            return isPass
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * 提交问卷
     */
    private fun submitQuestionnaire(){
        // Rewrites mInfo in place into the submission payload. The loading indicator is cleared in
        // onNetComplete.
        showLoading()
        //添加答案选项
        mInfo!!.evaluated = arrayListOf(evaluator!!)
        mInfo!!.subjectList?.run {
            for(info in this){
                // A chosen option replaces the whole option list, so only the answer is sent.
                // Typed text moves into content. An unanswered choice question falls through to
                // the last branch and sends a null option list.
                if (info.type == 1 && info.chooseInfo != null){//选择
                    info.optionList = arrayListOf(info.chooseInfo!!)
                }else if (info.type == 4) {//填空
                    info.content = info.chooseTxt
                }else if (info.chooseInfo == null){
                    info.optionList = null
                }
            }
        }
        val action = NetAction("/common/QuestionManagementApp/submitQuestion")
        // The whole mutated model is posted, so all of its fields go back to the server.
        postRequest(action, JSON.toJSON(mInfo) as JSONObject)
    }

    /**
     * 分数改变
     */
    private fun changeScore(){
        // Sums the score of each question's chosen option. Example: choices worth 3.5 and 2 give
        // "5.50". Text questions add nothing.
        mInfo?.run {
            var tempScore = 0f
            subjectList?.run {
                for(sub in this){
                    if (sub.chooseInfo != null){
                        tempScore += sub.chooseInfo!!.score
                    }
                }
            }
            tv_ques_score.text = String.format("%.2f",tempScore)
            // Stored in mInfo so the confirmation message shows the same total as the screen.
            scoring = tempScore
        }
    }

}
