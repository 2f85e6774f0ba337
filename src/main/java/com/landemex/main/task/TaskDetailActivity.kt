/*
 * Loads one task by the id passed in the intent, shows its details, and lets the current user
 * complete their own open task with a note and photos. onCreate starts location tracking and wires
 * the confirm dialog, and initData sends the detail request. Network results come back through
 * onNetSuccess, onNetFailed and onNetComplete, matched by tag; a detail result fills taskInfo and
 * calls initViews. Submitting runs confirm, then watermark, compression and upload, then report:
 * each selected photo gets a watermark built from the latest location fix and is compressed.
 * compressSuccessFile counts imgIndex down to zero before the single upload, and the uploaded URLs
 * replace executeTaskInfo.lstAttachments before reportTask posts it.
 */
package com.landemex.main.task

import app.res.R

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.alert.CommonConfirmDialog
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.view.FlowLayout
import com.landemex.main.activity.BaseCameraActivity
import com.landemex.main.activity.LookPicActivity
import com.landemex.main.activity.TaskGuildActivity
import com.landemex.main.alert.CommonSelectPicDialog
import com.landemex.main.constant.OrangeType
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.ExecuteTaskInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.model.UserInfo

import app.base.util.image.WatermarkUtils
import app.res.DrawableIds2
import app.res.StringIds
import app.res.ViewIds
import com.landemex.location.LocationHelper

import okhttp3.Call
import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_task_detail.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

class TaskDetailActivity : BaseCameraActivity(), View.OnClickListener {

    /**
     * Assigned only in onNetSuccess for the detail response, immediately before initViews reads
     * it.
     */
    lateinit var taskInfo: TaskInfo
    /**
     * Created in onCreate; its confirm observer is what actually starts a submission.
     */
    lateinit var mConfirmDialog: CommonConfirmDialog
    /**
     * Request body for the completion report. The confirm observer fills comment and local image
     * paths, and a successful upload replaces lstAttachments with the returned URLs.
     */
    val executeTaskInfo = ExecuteTaskInfo()
    /**
     * Thumbnail size in pixels for task images, recomputed in initViews from the image count.
     */
    var smallheight: Int = 0
    var smallWidth: Int = 0
    /**
     * Compressed, watermarked images waiting to be uploaded together; cleared at the start of each
     * toResolveImgs.
     */
    var compressFiles = ArrayList<File>()
    /**
     * Countdown of selected images still awaiting compression. It is set to the selection size,
     * lowered on each watermark failure and each compression callback, and the upload starts when
     * it reaches zero.
     */
    var imgIndex = 0
    var taskId: Long = 0
    /**
     * Last location fix with errorCode 0; while null, watermarks use an empty address and the
     * current time.
     */
    var location: AMapLocation? = null
    /**
     * Side length in pixels of each executor avatar, set from 32dp in onCreate before any detail
     * response can call initViews.
     */
    var avatarWidth = 0

    private fun bindListener() {
        open_excute_detail.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        tv_duplicate.setOnClickListener(this)
        tv_open_guide.setOnClickListener(this)
    }

    /**
     * Builds a square avatar view of avatarWidth with circular rounding, centre-crop scaling and a
     * default placeholder shown until the URL loads.
     */
    private fun genearateAvatar(url: String?): ImageView {
        val iv = SimpleDraweeView(this)
        val roundingParams = RoundingParams.fromCornersRadius(16f)
        roundingParams.setRoundAsCircle(true)
        val hierarchy = iv.hierarchy
        hierarchy?.let {
            it.setRoundingParams(roundingParams)
            it.setPlaceholderImage(DrawableIds2.icon_default_avatar)
            it.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        }
        iv.layoutParams = LinearLayout.LayoutParams(avatarWidth, avatarWidth)
        iv.setImageURI(url)
        return iv
    }

    /**
     * A missing extra or intent gives task id 0, which is still requested. Loading is hidden in
     * onNetComplete for this tag.
     */
    private fun initData() {
        val intent = intent
        taskId = intent?.getLongExtra(EXTRA_TASK_ID, 0) ?: 0
        showLoading()
        val url = NetAction("/task/task/app/tasks/v2/$taskId", TAG_TASK_DETAIL)
        getRequest(url, JSONObject())
    }

    /**
     * Fills the header, status, times and images. Then it either switches to edit mode for the
     * user's own undone task and returns early, or shows the read-only execution summary.
     */
    private fun initViews() {
        val taskInfo = this.taskInfo
        iv_avatar.setImageURI(taskInfo.image)
        tv_user_name.text = taskInfo.name
        // Selected state follows sex == 2; the view's own selector decides how that looks.
        tv_user_name.isSelected = taskInfo.sex == 2
        if (taskInfo.postName.isNullOrEmpty()) {
            tv_post.visibility = View.GONE
        } else {
            tv_post.text = taskInfo.postName
            tv_post.visibility = View.VISIBLE
        }
        tv_title.text = taskInfo.title
        tv_content.text = taskInfo.body
        val createTime = taskInfo.createTime
        // Only the three known statuses get a label and colour; any other status leaves the tag
        // empty.
        if (taskInfo.status == TaskStatus.UNDONE.status) {
            tv_task_status_tag.text = "待办"
            tv_task_status_tag.setTextColor(resources.getColor(R.color.font_red))
        } else if (taskInfo.status == TaskStatus.FINISH.status) {
            tv_task_status_tag.text = "完成"
            tv_task_status_tag.setTextColor(resources.getColor(R.color.font_green))
        } else if (taskInfo.status == TaskStatus.UNACCEPT.status) {
            tv_task_status_tag.text = "待验收"
            tv_task_status_tag.setTextColor(resources.getColor(R.color.font_red))
        } else {
            tv_task_status_tag.text = ""
        }
        // One formatter serves all three times; the plan start label is formatted from createTime.
        val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA)
        tv_plan_start_time.text = sdf.format(createTime)
        tv_plan_end_time.text = sdf.format(taskInfo.deadline)
        val currentTime = System.currentTimeMillis()
        tv_publish_time.text = sdf.format(taskInfo.createTime) + "发布"

        // isPast: 2 = deadline passed, 1 = not started yet
        if (taskInfo.isPast() == 2) {
            tv_time_tip.text = getString(StringIds.plan_end_time_format, taskInfo.time)
            tv_time_tip.visibility = View.VISIBLE
            tv_time_tip.isSelected = true
            iv_task_over_tag.visibility = View.VISIBLE
        } else if (taskInfo.isPast() == 1) {
            if (taskInfo.time != null) {
                tv_time_tip.text = getString(StringIds.plan_start_time_format, taskInfo.time)
                tv_time_tip.visibility = View.VISIBLE
                tv_time_tip.isSelected = false
            } else {
                tv_time_tip.visibility = View.GONE
            }
        } else {
            tv_time_tip.visibility = View.GONE
        }
        val imgs = taskInfo.taskImages
        if (!imgs.isNullOrEmpty()) {
            fl_image_container.removeAllViews()
            // Three or more images get square thumbnails, three per row: (screen width − 80dp) /
            // 3, e.g. (1080 − 240) / 3 = 280px on a 1080px screen at density 3. One or two images
            // get a fixed 108×64dp size.
            if (imgs.size > 2) {
                smallWidth = (DisplayUtils.getWidth() - DisplayUtils.dip2px(this, 80f)) / 3
                smallheight = smallWidth
            } else {
                smallWidth = DisplayUtils.dip2px(this, 108f)
                smallheight = DisplayUtils.dip2px(this, 64f)
            }

            // One listener is shared by every thumbnail; it reads the full list and the position
            // stored as tags on the clicked view. A missing position opens the viewer at index 0.
            val click = View.OnClickListener { v ->
                val data = v.getTag(ViewIds.item_data) as? ArrayList<String>
                val index = v.getTag(ViewIds.item_position) as? Int ?: 0
                if (!data.isNullOrEmpty()) {
                    LookPicActivity.start(this, data, index)
                }
            }

            for ((i, s) in imgs.withIndex()) {
                val iv = SimpleDraweeView(this)
                iv.setImageURI(s)
                val params = FlowLayout.LayoutParams(smallWidth, smallheight)
                iv.setTag(ViewIds.item_data, imgs)
                iv.setTag(ViewIds.item_position, i)
                iv.setOnClickListener(click)
                fl_image_container.addView(iv, params)
            }
        } else {
            fl_image_container.visibility = View.GONE
        }
        if (taskInfo.guideId == 1) {
            tv_open_guide.visibility = View.VISIBLE
        } else {
            tv_open_guide.visibility = View.GONE
        }
        // Edit mode needs both myTAsk == 1 and an undone status. The duplicate button, the picker
        // hook and the upload note are set up only when the user has positionRoles, and the return
        // skips the execution summary entirely.
        if (taskInfo.myTAsk == 1 && taskInfo.status == TaskStatus.UNDONE.status) {
            ll_edit_container.visibility = View.VISIBLE
            bottom_container.visibility = View.VISIBLE
            val userInfo = UserInfo.getInstance()
            userInfo?.let {
                val role = it.positionRoles
                if (role != null) {
                    if (role.orgType == OrangeType.TYPE_STORE.type
                        && role.manType == 1
                    ) {
                        tv_duplicate.visibility = View.VISIBLE
                    }
                    // Copies the images already in the grid into the base class selection so the
                    // picker dialog opens with them.
                    mcv_pic.addClickObserver = {
                        choosedImgs = mcv_pic.imgDatas as MutableList<String>?
                        picDialog.show()
                    }
                    val forTo = taskInfo.uplodDesc
                    if (!forTo.isNullOrEmpty()) {
                        tv_upload_tips.text = "注：$forTo"
                    } else {
                        tv_upload_tips.visibility = View.GONE
                    }
                }
            }
            return
        }
        // Read-only path: shows the accomplish/pushCount counts and appends one avatar per
        // executor URL.
        tv_excute_count.text = getString(StringIds.task_excute_format, taskInfo.accomplish, taskInfo.pushCount)
        val executeAvatar = taskInfo.executeAvatar
        if (executeAvatar != null && !executeAvatar.isEmpty()) {
            for (avatarUrl in executeAvatar) {
                val iv = genearateAvatar(avatarUrl)
                ll_excude_users.addView(iv)
            }
        }
        ll_normal_container.visibility = View.VISIBLE

    }

    /**
     * The tag is the path without the task id, so onNetSuccess and onNetComplete can match it with
     * a constant. If the body cannot be converted to a JSON object, an empty object is sent.
     */
    private fun reportTask() {
        val url =
            NetAction("/task/tasks/task-forward/accomplish/$taskId", "/task/tasks/task-forward/accomplish/")
        val content = JSON.toJSON(executeTaskInfo) as? JSONObject
        postRequest(url, content ?: JSONObject())
    }

    /**
     * The watermark text is built once and applied to every selected path. Each watermarked file
     * goes to compressImg, whose result arrives in compressSuccessFile. Example: 3 photos with one
     * watermark failure leave imgIndex at 2, so two compression callbacks trigger the upload.
     */
    private fun toResolveImgs(imgDatas: List<String>) {
        imgIndex = imgDatas.size
        compressFiles.clear()
        val userInfo = UserInfo.getInstance() ?: return
        val time = location?.time ?: System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Watermark lines: user and role, organization, address, capture time
        val watermarks = arrayListOf(
            "${userInfo.jobNo}-${userInfo.name}(${userInfo.positionRoles?.roleName ?: ""})",
            userInfo.positionRoles?.orgName ?: "",
            location?.address ?: "",
            sdf.format(time)
        )
        for (path in imgDatas) {
            val file = WatermarkUtils.addWatermark(this, path, watermarks)
            if (file == null) {
                imgIndex--
                continue
            }
            compressImg(file)
        }
        // Zero means every watermark failed, so no compression callback will arrive and nothing is
        // uploaded.
        if (imgIndex <= 0) {
            show("您的照片有异常，请重新选择")
        }

    }

    /**
     * Sends all compressed files in one request; onNetSuccess expects an array of URLs back under
     * this tag.
     */
    private fun uploadImg() {
        val url = NetAction("/common/oss/upload").fetchUrl()
        postRequestFiles(url, compressFiles, "/common/oss/upload")
    }


    /**
     * Shows the base class's chosen paths in the picture grid, which the confirm check and the
     * submission read.
     */
    override fun choosedImages(files: MutableList<String>?) {
        super.choosedImages(files)
        mcv_pic.imgDatas = files
    }


    /**
     * A null file still counts down, so a failed compression does not stall the upload, which then
     * goes out with fewer files.
     */
    override fun compressSuccessFile(file: File?) {
        if (file != null) {
            compressFiles.add(file)
        }
        imgIndex--
        if (imgIndex == 0) {
            uploadImg()
        }
    }


    /**
     * RESULT_OK from the duplicate chooser is handled like a completed submission: event 20 is
     * broadcast and the screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST_EXECUTE) {
            EventBus.getDefault().post(EventMessage(20))
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.open_excute_detail -> {
                val intent = Intent(this, TaskExecuteDetailActivity::class.java)
                intent.putExtra(TaskExecuteDetailActivity.EXTRA_TASK_ID, taskId)
                startActivity(intent)
            }
            // Submission requires a non-blank note, and at least one image when needEvidence == 1.
            // Passing these only opens the confirm dialog.
            ViewIds.tv_confirm -> {
                val comment = edt_content_complete.text.toString()
                if (comment.trim().isEmpty()) {
                    show("请输入完成情况")
                    return
                }
                val data = mcv_pic.imgDatas
                if (taskInfo.needEvidence == 1 && (data.isNullOrEmpty())) {
                    show("请至少上传一张图片")
                    return
                }
                mConfirmDialog.showTitle("是否确定完成任务")
            }
            ViewIds.tv_open_guide -> {
                val intent = Intent(this, TaskGuildActivity::class.java)
                intent.putExtra("taskId", taskId)
                startActivity(intent)
            }
            // Opens the executor chooser limited to positions; its result comes back in
            // onActivityResult under CODE_REQUEST_EXECUTE.
            ViewIds.tv_duplicate->{
                val intent = Intent(this,ChooseExecuteActivity::class.java)
                intent.putExtra(ChooseExecuteActivity.EXTRA_ONLY_POS,true)
                intent.putExtra(ChooseExecuteActivity.EXTRA_TASK_ID,taskId)
                startActivityForResult(intent, CODE_REQUEST_EXECUTE)
            }
        }
    }


    /**
     * The location listener is registered and started before the detail request, so a fix may
     * already be stored when the user submits. isCrop and maxImageCount set up the base picker for
     * uncropped images, up to 9.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocationHelper.instance.initialize(applicationContext)
        setContentView(R.layout.activity_task_detail)
        // Every location callback hides the loading indicator, whatever request is pending; only
        // errorCode 0 updates the stored fix.
        LocationHelper.instance.setLocationListener { locationInfo ->
            hideLoading()
            if (locationInfo.errorCode == 0) {
                location = locationInfo
            } else {
                show(locationInfo.errorInfo)
            }
        }
        LocationHelper.instance.bind(this)
        LocationHelper.instance.start()
        txt_center.setText(StringIds.task_detail)
        mConfirmDialog = CommonConfirmDialog(this)
        // Stores the trimmed note and current local image paths. With images, it goes through
        // watermark, compression and upload, which swaps in the uploaded URLs; without images, it
        // reports directly.
        mConfirmDialog.setOnConfirmObserver {
            showLoading()
            val comment = edt_content_complete.text.toString().trim()
            val imgData = mcv_pic.imgDatas
            executeTaskInfo.comment = comment
            executeTaskInfo.lstAttachments = imgData
            if (!imgData.isNullOrEmpty()) {
                toResolveImgs(imgData)
            } else {
                reportTask()
            }
        }
        isCrop = false
        maxImageCount = 9
        iv_back.setOnClickListener { finish() }
        // Rejects input that contains emoji characters
        edt_content_complete.filters = arrayOf<InputFilter>(object : InputFilter {
            // Compiled once per filter instance; the matcher scans the whole source sequence, not
            // just start to end.
            var emoji: Pattern =
                Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val matcher = emoji.matcher(source)

                // Returning an empty string drops the entire inserted chunk, not only the emoji;
                // returning null keeps the input as typed.
                if (matcher.find()) {
                    show("不支持输入表情")
                    return ""
                }

                return null
            }
        })
        avatarWidth = DisplayUtils.dip2px(this, 32f)
        bindListener()
        initData()
    }

    /**
     * The upload tag is absent here, so loading stays visible from upload through to the report
     * request.
     */
    override fun onNetComplete(call: Call, tag: Any?) {
        when (tag) {
            TAG_TASK_DETAIL ->
                hideLoading()
            "/task/tasks/task-forward/accomplish/" -> {
                hideLoading()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location permission request is forwarded to the location helper.
        if (requestCode == LocationHelper.CODE_LOCATION_PERMISSION) {
            LocationHelper.instance.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * A failed upload only hides loading; a failed detail request replaces the whole screen with
     * the empty view.
     */
    override fun onNetFailed(call: Call, tag: Any?) {
        when (tag) {
            "/common/oss/upload" -> {
                hideLoading()
            }
            TAG_TASK_DETAIL -> {
                root_view.removeAllViews()
                root_view.addView(
                    View.inflate(this, R.layout.common_empty_view, null),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * Dispatches by request tag; the upload and report branches chain into each other through
     * reportTask.
     */
    override fun onNetSuccess(call: Call, tag: Any?, responseBody: JSON?) {
        when (tag) {
            TAG_TASK_DETAIL -> {
                val taskInfo =
                    JSON.parseObject<TaskInfo>(responseBody?.toJSONString(), TaskInfo::class.java)
                if (taskInfo == null) {
                    show("未找到该任务")
                    root_view.removeAllViews()
                    root_view.addView(
                        View.inflate(this, R.layout.common_empty_view, null),
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    return
                }
                // Album selection is offered only when useLocalImage == 1; otherwise photos must
                // come from the camera. This is set before the edit views become reachable.
                if (taskInfo.useLocalImage == 1) {
                    picDialog.setTypeMode(CommonSelectPicDialog.TYPE_CAMERA or CommonSelectPicDialog.TYPE_ALBUM)
                } else {
                    picDialog.setTypeMode(CommonSelectPicDialog.TYPE_CAMERA)
                }
                this.taskInfo = taskInfo
                initViews()
            }
            "/common/oss/upload" -> {
                // Each array element is converted to a string URL, replacing the local paths
                // stored at confirm time.
                if (responseBody is JSONArray) {
                    val arr = responseBody as JSONArray
                    val result = ArrayList<String>()
                    for (ele in arr) {
                        result.add(ele.toString())
                    }
                    executeTaskInfo.lstAttachments = result
                } else {
                    executeTaskInfo.lstAttachments = ArrayList<String>()
                }
                // If the response was not an array, lstAttachments is emptied above, so this check
                // stops on that as well as on an empty array.
                if (executeTaskInfo.lstAttachments.isNullOrEmpty()) {
                    hideLoading()
                    show("上传图片失败，请稍后重试")
                    return
                }
                reportTask()
            }
            "/task/tasks/task-forward/accomplish/" -> {
                // After a successful report, the result screen opens, event 20 is broadcast as in
                // the duplicate flow, and this screen closes.
                startActivity(Intent(this, TaskResultActivity::class.java))
                EventBus.getDefault().post(EventMessage(20))
                finish()
            }
        }
    }

    /**
     * EXTRA_TASK_ID is the key callers use to pass the task id; CODE_REQUEST_EXECUTE ties the
     * duplicate chooser launch to onActivityResult.
     */
    companion object{
        val EXTRA_TASK_ID = "task_id_extra"
        private val TAG_TASK_DETAIL = "task_detail_tag"
        private val CODE_REQUEST_EXECUTE = 19
    }
}
