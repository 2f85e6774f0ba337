/*
 * Builds a task from a form and posts it to /task/task/app/add_tasks. On start it asks
 * publish_parameters for the tag options. The two picker buttons fill the shared
 * TaskExecutePositionInfo.selectDatas and open TaskTagGroupActivity, and onActivityResult copies
 * the returned selection into a view strip and into taskNetInfo. Publishing checks the form, then
 * either posts at once or first compresses every chosen image, uploads the compressed files, puts
 * the returned strings into picImgs and only then posts. taskNetInfo is the one request body that
 * the listeners, the picker results and the publish click all fill in.
 */
package com.landemex.main.task

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View

import androidx.core.util.keyIterator

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.main.activity.BaseCameraActivity
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecutePositionNetInfo
import com.landemex.main.model.TaskExecuteUserInfo
import com.landemex.main.model.TaskPublishNetInfo
import com.landemex.main.model.TaskPublishTagInfo

import app.base.common.util.StorageUtils
import app.base.res.R

import okhttp3.Call

import java.io.File

import kotlinx.android.synthetic.main.activity_publish_task.*

import org.greenrobot.eventbus.EventBus

/**
 * Base-class callbacks (choosedImages, compressSuccessFile, compressFailed and the onNet methods)
 * drive the image and network steps, while onClick handles the picker and publish buttons.
 */
class PublishTaskActivity : BaseCameraActivity(), View.OnClickListener {
    companion object {
        /**
         * Both pickers open the same activity, so these codes let onActivityResult tell which one
         * returned.
         */
        val EXECUTE_REQUEST_CODE = 17;
        val DULICATE_REQUEST_CODE = 18;
    }

    /**
     * Each publish attempt overwrites fields on this same instance instead of building a new one.
     */
    val taskNetInfo: TaskPublishNetInfo = TaskPublishNetInfo();

    /**
     * Counts the compressions still pending; the upload starts when it reaches zero, and
     * compressFailed sets it to -1.
     */
    private var imgIndex = 0;
    /**
     * compressSuccessFile collects the compressed outputs here, and uploadImg sends them all in
     * one call.
     */
    var compressFiles = arrayListOf<File>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_task)
        // Set before initViews and initData, so the base camera flow runs without cropping and
        // with a cap of nine images.
        isCrop = false;
        maxImageCount = 9
        initViews();
        bindListener();
        initData()
    }

    private fun bindListener() {
        mcv_pic_container.addClickObserver = {
            this.choosedImgs = this.mcv_pic_container.imgDatas as MutableList<String>?
            picDialog.show();
        }
        edt_task_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the characters of the whole untrimmed text, so whitespace counts here
                // even though publishing trims it.
                tv_input_count.text = getString(R.string.task_content_count_format, edt_task_content.text.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        sw_upload_enclosure.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Stores 1 for on and 2 for off; onClick checks only for 1 when deciding whether
                // to send fileContent.
                taskNetInfo.isUploadFile = 1;
                ll_fitments_desc_container.visibility = View.VISIBLE;
            } else {
                taskNetInfo.isUploadFile = 2;
                ll_fitments_desc_container.visibility = View.GONE;
            }
        }
        sw_upload_local.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                taskNetInfo.useLocalImage = 1;
            } else {
                taskNetInfo.useLocalImage = 0;
            }
        }
    }

    private fun initData() {
        // onNetComplete hides the loading for this tag on both success and failure.
        showLoading()
        getRequest(NetAction("/task/task/app/publish_parameters"), JSONObject())
    }

    private fun initViews() {
        txt_center.setText(R.string.publish_task)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        tv_input_count.setText(getString(R.string.task_content_count_format, 0))
        // Matches the only-human extra that onClick sends to the picker for this strip.
        tecv_duplicate_user.isOnlyHuman = true;
        add_execute_people.setOnClickListener(this);
        iv_add_duplicate.setOnClickListener(this);
        txt_publish.setOnClickListener(this);

    }

    private fun uploadImg() {
        postRequestFiles(NetAction("/common/oss/upload").fetchUrl(), compressFiles, "/common/oss/upload")
    }

    override fun choosedImages(choosedPics: MutableList<String>?) {
        mcv_pic_container.imgDatas = choosedPics;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // onClick filled this static map before it launched the picker; clearing it after the
            // copy means the next launch starts only from the strip's data.
            val selectedDatas = TaskExecutePositionInfo.selectDatas;
            if (requestCode == EXECUTE_REQUEST_CODE) {//选择的执行人
                var ids = selectedDatas?.keyIterator();
                var selectedExecuteInfo = arrayListOf<TaskExecutePositionNetInfo>();
                var execuseUIInfo = arrayListOf<TaskExecutePositionInfo>();
                // Builds a network copy of each selected position with a fresh employee list,
                // while the UI strip keeps the original objects.
                ids?.forEach {
                    var info = selectedDatas.get(it)
                    var dealExecuteInfo = TaskExecutePositionNetInfo();
                    dealExecuteInfo.orgId = info.orgId;
                    dealExecuteInfo.orgName = info.orgName
                    dealExecuteInfo.posName = info.posName;
                    dealExecuteInfo.posId = info.posId;
                    dealExecuteInfo.type = info.type;
                    var employees = arrayListOf<TaskExecuteUserInfo>();
                    employees.addAll(info.selectUsers);
                    dealExecuteInfo.employees = employees;
                    selectedExecuteInfo.add(dealExecuteInfo)
                    execuseUIInfo.add(info);
                }
                // Both lists follow the same order, and each replaces any earlier selection.
                tecv_execute_user.datas = execuseUIInfo;
                taskNetInfo.executors = selectedExecuteInfo;
                selectedDatas.clear();
            } else if (requestCode == DULICATE_REQUEST_CODE) {//抄送人
                // Same conversion as the executor branch, but the results go to the duplicate
                // strip and to duplicators.
                var ids = selectedDatas?.keyIterator();
                var selectedExecuteInfo = arrayListOf<TaskExecutePositionNetInfo>();
                var execuseUIInfo = arrayListOf<TaskExecutePositionInfo>();
                ids?.forEach {
                    var info = selectedDatas.get(it)
                    var dealExecuteInfo = TaskExecutePositionNetInfo();
                    dealExecuteInfo.orgId = info.orgId;
                    dealExecuteInfo.orgName = info.orgName
                    dealExecuteInfo.posName = info.posName;
                    dealExecuteInfo.posId = info.posId;
                    dealExecuteInfo.type = info.type;
                    var employees = arrayListOf<TaskExecuteUserInfo>();
                    employees.addAll(info.selectUsers);
                    dealExecuteInfo.employees = employees;
                    selectedExecuteInfo.add(dealExecuteInfo)
                    execuseUIInfo.add(info);
                }
                tecv_duplicate_user.datas = execuseUIInfo;
                taskNetInfo.duplicators = selectedExecuteInfo;
                selectedDatas.clear();
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.add_execute_people) {//选择执行人
            var originData = tecv_execute_user.datas;
            // Items are keyed by hashCode, so items with equal hashes end up as one entry.
            var convertDatas = SparseArray<TaskExecutePositionInfo>()
            originData?.forEach {
                convertDatas.put(it.hashCode(), it);
            }
            // The intent carries no selection, so the current one reaches the picker through this
            // static field.
            TaskExecutePositionInfo.selectDatas = convertDatas;
            var intent = Intent(this, TaskTagGroupActivity::class.java);
            startActivityForResult(intent, EXECUTE_REQUEST_CODE);
        } else if (v?.id == R.id.iv_add_duplicate) {//选择抄送人
            var originData = tecv_duplicate_user.datas;
            var convertDatas = SparseArray<TaskExecutePositionInfo>()
            originData?.forEach {
                convertDatas.put(it.hashCode(), it);
            }
            TaskExecutePositionInfo.selectDatas = convertDatas;
            var intent = Intent(this, TaskTagGroupActivity::class.java);
            intent.putExtra(ChooseExecuteActivity.getExtraOnlyHuman(), true);
            startActivityForResult(intent, DULICATE_REQUEST_CODE);
        } else if (v?.id == R.id.txt_publish) {//发布任务
            // Checks run in the order title, content, executors, tags; the first failure shows a
            // message and returns before showLoading.
            var title = edt_task_title.text.toString();
            var trimTitle = title.trim()
            if (trimTitle.isEmpty()) {
                show("请输入标题")
                return
            }
            taskNetInfo.title = trimTitle;
            var content = edt_task_content.text.toString();
            var trimContent = content.trim();
            if(trimContent.isEmpty()){
                show("请输入任务描述")
                return
            }
            // 清空 empties a strip without telling this screen, so a cleared strip sends nobody.
            if (tecv_execute_user.datas.isNullOrEmpty()) taskNetInfo.executors = null
            if (tecv_duplicate_user.datas.isNullOrEmpty()) taskNetInfo.duplicators = null
            // Executors are required, while duplicators may stay null.
            if (taskNetInfo.executors == null || taskNetInfo.executors.isNullOrEmpty()) {
                show("请选择执行人")
                return
            }
            // If getNetTags returns null, publishing stops here with no message from this method.
            var netTags = ll_task_tags.getNetTags() ?: return
            taskNetInfo.tags = netTags;
            taskNetInfo.content = trimContent;


            val imgDatas = mcv_pic_container.imgDatas
            // For now this holds the local image strings; after an upload, onNetSuccess replaces
            // them with the returned strings.
            taskNetInfo.picImgs = imgDatas;
            if (taskNetInfo.isUploadFile == 1) {//上传验收内容
                var md = edt_fitments_desc.text.toString();
                taskNetInfo.fileContent = md?.trim();
            } else {
                taskNetInfo.fileContent = null;
            }
            // The loading stays up through compression and upload until add_tasks completes or a
            // compress or upload step stops it.
            showLoading()
            // Example: two images go through two compress callbacks and one upload before
            // reportTask runs, while no images posts straight away.
            if (imgDatas != null && !imgDatas.isEmpty()) {
                toUploadImgs(imgDatas);
            } else {
                reportTask()
            }
        }
    }


    override fun onNetSuccess(call: Call, tag: Any?, data: JSON?) {
        if (tag == "/task/task/app/publish_parameters") {//任务标签
            val publishTaskList = JSON.parseArray(data?.toJSONString(), TaskPublishTagInfo::class.java)
            ll_task_tags.tags = publishTaskList
        } else if (tag == "/common/oss/upload") {//图片上传
            // Each array element is turned into a string in order, giving one entry per uploaded
            // file.
            if (data is JSONArray) {
                val iterator = data.iterator()
                var list = arrayListOf<String>();
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    list.add(next.toString());
                }
                taskNetInfo.picImgs = list;
            }
            // onNetComplete ignores the upload tag, so this empty-result path has to hide the
            // loading itself.
            if (taskNetInfo.picImgs == null || taskNetInfo.picImgs.isNullOrEmpty()) {
                show("图片上传失败，请重新尝试")
                hideLoading()
                return;
            }
            reportTask()
        } else if (tag == "/task/task/app/add_tasks") {//发布任务
            show("发布任务成功")
            // Tells other listeners about the publish before the screen closes.
            EventBus.getDefault().post(EventMessage(20))
            finish()
        }
    }

    override fun compressSuccessFile(file: File?) {
        if (file != null) {
            compressFiles.add(file);
        }
        // A null file still counts down but adds nothing to the upload. Example: three images
        // start the count at 3, and the third success reaches 0 and starts the upload.
        imgIndex--;
        if (imgIndex == 0) {
            uploadImg()
        }
    }

    override fun compressFailed() {
        // A negative count means later successes keep counting down past zero and never start the
        // upload.
        imgIndex = -1;
        show("图片压缩失败")
        hideLoading()
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        // Upload completion is left out because a successful upload carries on into reportTask
        // with the loading still shown.
        if (tag == "/task/task/app/publish_parameters" || tag == "/task/task/app/add_tasks") {
            hideLoading()
        }
    }

    override fun onNetFailed(call: Call, tag: Any?) {
        if (tag == "/common/oss/upload") {//图片上传
            hideLoading()
        }
    }

    fun toUploadImgs(datas: List<String>) {
        // Set before compression starts so the countdown covers every image; clearing
        // compressFiles keeps an earlier attempt's files from being sent again.
        imgIndex = datas.size;
        compressFiles.clear();
        // With scoped storage, each string is parsed as a content Uri and read through
        // UriImageSource; otherwise the whole list goes to compressImg as paths.
        if (StorageUtils.isScopedStorage()) {
            datas.forEach {
                val uri = Uri.parse(it)
                val uriImageSource = UriImageSource(uri, this)
                compressImg(uriImageSource)
            }
        } else {
            compressImg(datas);
        }
    }

    fun reportTask() {
        // Serialises the whole shared body; if the result is not a JSONObject, nothing is sent.
        var json = JSON.toJSON(taskNetInfo) as? JSONObject ?: return;
        postRequest(NetAction("/task/task/app/add_tasks"), json)
    }
}
