/*
 * Lets the signed-in user view and edit their profile from the cached UserInfo. Name and mail are
 * edited in EditTextActivity, gender through a GenderDialog, and the avatar through the picker and
 * compression inherited from BaseCameraActivity. Every profile change is sent with PUT to
 * changeMsgUrl under a tag. onNetSuccess uses that tag to update the cached UserInfo, save it,
 * refresh its row and post EventMessage(17). An avatar change takes two requests: the compressed
 * file goes to /common/oss/upload, and the URL that comes back is then sent as image. initData
 * must run before any change request, because it completes changeMsgUrl with the user id.
 */
package com.landemex.main.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Activity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.Logger
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.aihotellib.utils.UriUtils
import com.landemex.main.activity.BaseCameraActivity
import com.landemex.main.alert.GenderDialog
import com.landemex.main.model.UserInfo

import app.res.R

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

import java.io.File

import org.greenrobot.eventbus.EventBus

class EditUserActivity: BaseCameraActivity(), View.OnClickListener {

    private lateinit var genderDialog: GenderDialog
    /**
     * Holds only the base path until initData appends the user id in onCreate; for example, id 42
     * gives /user/user/42. If no UserInfo is cached, the path stays bare.
     */
    var changeMsgUrl = "/user/user/"
    /**
     * Holds the mail that was last sent; onNetSuccess copies it into the cache only after
     * TAG_CHANGE_MAIL succeeds.
     */
    private var pendingMail: String? = null
    private var pendingName: String? = null

    private fun bindListener() {
        findViewById<LinearLayout>(R.id.ll_avatar_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_nickname_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_gender_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mail_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_birthday_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_phone_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_brand_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_region_container).setOnClickListener(this)
    }

    /**
     * Sends nothing when the chosen value equals the cached sex. The value goes into the body as a
     * string, and the cache is only changed in onNetSuccess.
     */
    private fun changeGender(sex: Int) {
        val userInfo = UserInfo.getInstance()?: return
        if (userInfo.sex == sex) {
            return
        }
        showLoading()
        val objectRq = JSONObject()
        objectRq["sex"] = sex.toString()
        postRequest(NetAction(changeMsgUrl, TAG_CHANGE_GENDER), objectRq)
    }

    private fun changeMail(mail: String) {
        val userInfo = UserInfo.getInstance()?: return
        if (userInfo.mail == mail) {
            return
        }
        showLoading()
        val objectRq = JSONObject()
        objectRq["mail"] = mail
        // The new mail is kept aside and set in the cache only once the server accepts it.
        pendingMail = mail
        postRequest(NetAction(changeMsgUrl, TAG_CHANGE_MAIL), objectRq)
    }

    private fun changeName(name: String) {
        val userInfo = UserInfo.getInstance()?: return
        if (userInfo.name == name) {
            return
        }
        showLoading()
        val objectRq = JSONObject()
        objectRq["name"] = name
        // The name is also kept aside. On success, onNetSuccess sets it in the cache, saves it
        // and shows it.
        pendingName = name
        postRequest(NetAction(changeMsgUrl, TAG_CHANGE_NICKNAME), objectRq)
    }

    private fun initData() {
        val userInfo = UserInfo.getInstance()?: return
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(userInfo.image)
        findViewById<TextView>(R.id.tv_nickname).text = userInfo.name
        // A sex of 2 gets one label, and any other value, including 0 or unset, gets the other.
        findViewById<TextView>(R.id.tv_gender).text = if (userInfo.sex == 2) {
            "女"
        } else {
            "男"
        }
        findViewById<TextView>(R.id.tv_mail).text = userInfo.mail
        findViewById<TextView>(R.id.tv_birthday).text = userInfo.birthday
        findViewById<TextView>(R.id.tv_phone).text = userInfo.phone
        findViewById<TextView>(R.id.tv_brand).text = userInfo.positionRoles?.orgName
        findViewById<TextView>(R.id.tv_region).text = userInfo.positionRoles?.positionName

        // Runs once per onCreate; a second call would append the id again.
        changeMsgUrl += userInfo.id
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_center).setText(R.string.edit_user)
        genderDialog = GenderDialog(this)
        // The dialog reports the picked sex as an Int, which goes straight to changeGender.
        genderDialog.setGenderObserver {
            changeGender(it)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Only the first picked item is used; a null or empty list does nothing.
     */
    override fun choosedImages(datas: MutableList<String>?) {
        if (datas == null || datas.isEmpty()) {
            return
        }
        // The picker returns a file: URI from API 29 on; compressImg takes a file path.
        val path = UriUtils.getPath(this, Uri.parse(datas[0])) ?: datas[0]
        compressImg(path)
    }

    /**
     * Uploads only when compression produced an existing file; onNetComplete hides the loading
     * indicator again.
     */
    override fun compressSuccessFile(file: File?) {
        if (file != null && file.exists()) {
            showLoading()
            this.postRequest(NetAction("/common/oss/upload"), file)
        }
    }



    /**
     * The upload keeps the base class method. Every other request from this screen, which means
     * all profile updates, reuses the body with PUT.
     */
    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        return if (tag == "/common/oss/upload") {
            super.getMethod(tag, builder, body)
        } else {
            builder.put(body)
            builder
        }
    }

    /**
     * A missing extra becomes an empty string. changeName and changeMail then send it only if it
     * differs from the cached value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_NAME) {
                val name = data?.getStringExtra(EditTextActivity.textKey)?:""
                changeName(name)
                return
            }
            if (requestCode == REQUEST_CHANGE_MAIL) {
                val name = data?.getStringExtra(EditTextActivity.textKey)?:""
                changeMail(name)
                return
            }
        }


    }
    override fun onClick(v: View) {
        when (v.id) {
            // The earlier selection is cleared so that choosedImages only sees the new pick.
            R.id.ll_avatar_container -> {
                //choose avatar
                this.choosedImgs?.clear()
                this.picDialog.show()
                return
            }

            R.id.ll_nickname_container -> {
                //nickname
                val userInfo = UserInfo.getInstance()?: return
                val intent = Intent(this, EditTextActivity::class.java)
                intent.putExtra(EditTextActivity.titleKey, "更改昵称")
                intent.putExtra(EditTextActivity.hintKey, "设置新昵称")
                intent.putExtra(EditTextActivity.textKey, userInfo.name)
                this.startActivityForResult(intent, REQUEST_CHANGE_NAME)
                return
            }

            R.id.ll_gender_container -> {
                //gender
                this.genderDialog.show()
                return
            }

            R.id.ll_mail_container -> {
                //mail
                val userInfo = UserInfo.getInstance()?: return
                val intent = Intent(this, EditTextActivity::class.java)
                intent.putExtra(EditTextActivity.titleKey, "更改邮箱")
                intent.putExtra(EditTextActivity.hintKey, "请输入邮箱号")
                intent.putExtra(EditTextActivity.errorKey, "邮箱格式不正确")
                intent.putExtra(EditTextActivity.textKey, userInfo.mail)
                // The mail pattern and error text go to EditTextActivity along with the current
                // mail, so it can check the input before returning it.
                intent.putExtra(EditTextActivity.regexKey, StringUtils.mailRegix.toString())
                this.startActivityForResult(intent, REQUEST_CHANGE_MAIL)
                return
            }
            R.id.ll_phone_container -> {
                //phone
                return
            }
            R.id.ll_brand_container -> {
                //brand
                return
            }
        }
    }

    /**
     * initViews must create genderDialog before bindListener makes the gender row clickable, and
     * initData runs last to complete changeMsgUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user)
        EventBus.getDefault().register(this)
        initViews()
        bindListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs after every request, success or failure, so each showLoading is paired here.
     */
    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
    }

    override fun onNetSuccess(call: Call, tag: Any?, response: JSON?) {
        if (tag == TAG_CHANGE_GENDER) {
            show("修改成功")
            val userInfo = UserInfo.getInstance()?: return
            val gender = userInfo.sex
            // Flips the cached value instead of reading the sent one: 1 becomes 2 and anything
            // else becomes 1. Because changeGender only sends a differing value, the flip matches
            // the choice when both values are 1 or 2.
            userInfo.sex = if (gender == 1) 2 else 1
            UserInfo.saveUserInfo(userInfo)
            findViewById<TextView>(R.id.tv_gender).text = if (userInfo.sex == 2) {
                "女"
            } else {
                "男"
            }
            EventBus.getDefault().post(EventMessage(17))
            return
        }
        if (tag == TAG_CHANGE_NICKNAME) {
            show("修改成功")
            val userInfo = UserInfo.getInstance()?: return
            // If no name was kept aside, the cache keeps its current name and is saved unchanged.
            pendingName?.let { userInfo.name = it }
            UserInfo.saveUserInfo(userInfo)
            findViewById<TextView>(R.id.tv_nickname).text = userInfo.name
            EventBus.getDefault().post(EventMessage(17))
            return
        }

        // The new image URL was written to the cached object before this request, so this branch
        // only saves it and reloads the avatar view.
        if (tag == TAG_CHANGE_HEAD) {
            show("修改成功")
            val userInfo = UserInfo.getInstance()?: return
            UserInfo.saveUserInfo(userInfo)
            findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(userInfo.image)
            EventBus.getDefault().post(EventMessage(17))
            return
        }

        if (tag == TAG_CHANGE_MAIL) {
            show("修改成功")
            val userInfo = UserInfo.getInstance()?: return
            pendingMail?.let { userInfo.mail = it }
            UserInfo.saveUserInfo(userInfo)
            findViewById<TextView>(R.id.tv_mail).text = userInfo.mail
            EventBus.getDefault().post(EventMessage(17))
            return
        }
        if (tag == "/common/oss/upload") {
            // Only a JSONArray reply is handled, and its first element is taken as the URL; any
            // other reply shape stops the avatar change silently.
            if (response is JSONArray) {
                val imageUrl = response[0].toString()
                Logger.INSTANCE.d("imageUrl:$imageUrl")
                val userInfo = UserInfo.getInstance() ?: return
                val objectRq = JSONObject()
                // The URL goes into the cache before the server confirms it; it is only persisted
                // once TAG_CHANGE_HEAD succeeds.
                userInfo.image = imageUrl
                objectRq.put("image", imageUrl)
                postRequest(NetAction(changeMsgUrl, TAG_CHANGE_HEAD), objectRq)
            }
            return
        }
    }

    /**
     * The tags are matched by equality in onNetSuccess. REQUEST_CHANGE_NAME and
     * REQUEST_CHANGE_MAIL tell the two EditTextActivity results apart in onActivityResult.
     */
    companion object {
        val TAG_CHANGE_HEAD = "change_head_tag"
        val TAG_CHANGE_NICKNAME = "change_nickname_tag"
        val TAG_CHANGE_GENDER = "change_gender_tag"
        val TAG_CHANGE_MAIL = "change_mail_tag"

        val REQUEST_CHANGE_NAME = 16
        val REQUEST_CHANGE_MAIL = 17
    }
}
