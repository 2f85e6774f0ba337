/*
 * Collects a new employee's name, gender, position, phone and mail into one EmployeeInfo, then
 * posts it as JSON to "/store/employee". On start it loads the store's list for the orange dialog.
 * Picking an entry loads that entry's children for the position dialog, or reuses children already
 * cached on it. Picking a child sets positionId. The dialog callbacks, network replies and
 * checkInput share state through current, mOranges and employeeInfo.
 */
package com.landemex.main.store

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.main.activity.BaseTitleActivity
import com.landemex.main.alert.CommonListDialog
import com.landemex.main.alert.GenderDialog
import com.landemex.main.model.StorePostInfo

import app.res.R
import app.res.model.EmployeeInfo

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.activity_add_people.*

class AddPeopleActivity : BaseTitleActivity(), View.OnClickListener {

    // Filled step by step by the dialog callbacks and checkInput, then serialized whole as the
    // request body.
    private var employeeInfo = EmployeeInfo()
    lateinit var genderDialog: GenderDialog
    lateinit var orangeDialog: CommonListDialog
    lateinit var postDialog: CommonListDialog
    var mOranges: List<StorePostInfo>? = null
    // The entry picked in the orange dialog. Its childs list backs the position dialog, and while
    // it is null the position dialog cannot be opened.
    var current: StorePostInfo? = null
    var storeId: Long = 0
    var orgId: Long = 0

    companion object {
        var KEY_STORE_ID = "store_id_key"
        var KEY_ORG_ID = "key_org_id"
        /**
         * Both list requests use the same path, so this tag is what lets onNetSuccess tell a child
         * reply from the store reply.
         */
        private var TAG_REQUEST_CHILD = "request_child_tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_people)
        // The dialogs are lateinit, so initViews must create them before clicks or network replies
        // can reach them.
        initViews()
        bindListener()
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_gender -> {
                genderDialog.show()
            }
            R.id.tv_orange -> {
                orangeDialog.show()
            }
            R.id.tv_position -> {
                if (current == null) {
                    show("请先选择组织")
                    return
                }
                postDialog.show()
            }
            R.id.btn_confirm -> {
                checkInput()
            }
        }
    }

    private fun bindListener() {
        tv_gender.setOnClickListener(this)
        tv_orange.setOnClickListener(this)
        tv_position.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }

    private fun initData() {
        // Missing extras give 0. Only this intent value becomes employeeInfo.orgId, and picking an
        // orange entry never changes it.
        storeId = intent?.getLongExtra(KEY_STORE_ID, 0) ?: 0
        orgId = intent?.getLongExtra(KEY_ORG_ID, 0) ?: 0
        employeeInfo.orgId = orgId.toString()
        getOrangePost()
    }

    // Fields are checked in the order name, position, phone, mail, stopping at the first failure.
    // Fields that passed before a failure stay written to employeeInfo. Gender is not checked, so
    // sex keeps whatever EmployeeInfo starts with.
    private fun checkInput() {
        val name = edt_name.text.toString().trim()
        if (name.isEmpty()) {
            show("请输入姓名")
            return
        }
        employeeInfo.name = name

        // The position dialog sets positionId, which this check reads.
        if (employeeInfo.positionId == null) {
            show("请选择岗位")
            return
        }
        val phone = edt_phone.text.toString().trim()
        if (!StringUtils.isPhone(phone)) {
            show("请输入正确的手机号")
            return
        }
        employeeInfo.phone = phone

        val mail = edt_mail.text.toString().trim()
        if (!StringUtils.isMail(mail)) {
            show("请输入正确的邮箱")
            return
        }
        employeeInfo.mail = mail

        // The loading indicator is hidden again in onNetComplete.
        showLoading()
        //请求后台添加员工接口
        val action = NetAction("/store/employee")
        val url = action.fetchUrl()
        val content = JSON.toJSONString(employeeInfo)
        postRequest(url, content, action.action)
    }

    private fun initViews() {
        txt_center.setText(R.string.add_people)
        //实例化一个性别选择 dialog
        genderDialog = GenderDialog(this)
        genderDialog.setGenderObserver { gender ->
            employeeInfo.sex = gender
            // Gender 2 gets one label, and every other value gets the other.
            tv_gender.text = if (gender == 2) "女" else "男"
        }

        //实例化一个组织选择 dialog
        orangeDialog = CommonListDialog(this)
        orangeDialog.setOnItemClickObserver { position, content ->
            current = mOranges?.get(position)
            // Any non-null childs list counts as cached, even an empty one. An empty list
            // therefore skips the request and leaves the position dialog empty.
            var isExist = false
            if (current?.getChilds() != null) {
                isExist = true
            }
            tv_orange.text = content
            //该子组织 childs 之前有值，就不重新网络加载了
            if (!isExist) {
                // If current is null, this requests children of id 0.
                getChildPost(current?.getId() ?: 0)
            } else {
                val datas = ArrayList<String>()
                val childs = current?.getChilds()
                childs?.forEach { p ->
                    datas.add(p.getName() ?: "")
                }
                postDialog.setDatas(datas)
            }
        }

        //实例化一个岗位选择 dialog
        postDialog = CommonListDialog(this)
        postDialog.setOnItemClickObserver { position, content ->
            val childs = current?.getChilds()
            // The position indexes current's childs, which is the list the position dialog was
            // last filled from.
            val postInfo = childs?.get(position)
            //取 id 赋值给 employeeInfo 用于向后台添加员工请求添加
            employeeInfo.positionId = postInfo?.getId()?.toString()
            tv_position.text = content
        }
    }

    /**
     * 第一步：请求门店下的组织
     */
    private fun getOrangePost() {
        showLoading()
        val action = NetAction("/store/storeOrg/getStoreOrgById")
        val params = JSONObject()
        params.put("parentId", storeId)
        getRequest(action, params)
    }

    /**
     * 第二步：请求组织下的岗位
     */
    private fun getChildPost(orgId: Long) {
        showLoading()
        val action = NetAction("/store/storeOrg/getStoreOrgById", TAG_REQUEST_CHILD)
        val params = JSONObject()
        params.put("parentId", orgId)
        getRequest(action, params)
    }

    override fun onNetSuccess(call: Call, action: Any?, `object`: JSON?) {
        // The child request reports TAG_REQUEST_CHILD as its action, so only the store-level reply
        // matches this path.
        if (action == "/store/storeOrg/getStoreOrgById") {
            val json = `object`?.toJSONString() ?: ""
            // A null body becomes an empty string before parsing. The result replaces mOranges, so
            // earlier indexes into it no longer apply.
            val result = JSON.parseArray(json, StorePostInfo::class.java)
            mOranges = result
            val orangers = mOranges
            val names = ArrayList<String>()
            orangers?.forEach { names.add(it.getName() ?: "") }
            orangeDialog.setDatas(names)
        } else if (action == TAG_REQUEST_CHILD) {
            val json = `object`?.toJSONString() ?: ""
            val result = JSON.parseArray(json, StorePostInfo::class.java)
            // Caches the children on the picked entry, so picking it again skips the network.
            current?.setChilds(result)
            val names = ArrayList<String>()
            result?.forEach { names.add(it.getName() ?: "") }
            postDialog.setDatas(names)
        } else if (action == "/store/employee") {
            show("添加成功")
            // Posts event code 19 on the default EventBus before the screen closes.
            EventBus.getDefault().post(EventMessage(19))
            finish()
        }
    }

    override fun onNetComplete(call: Call, action: Any?) {
        // Runs once per request, pairing with the showLoading call that started it.
        hideLoading()
    }
}
