/*
 * Holds the signed-in user's profile and keeps one cached copy in the companion object.
 * getInstance fills that cache on demand from the "userInfo" JSON in shared preferences.
 * saveUserInfo replaces the cache, rewrites that JSON and, when asked, registers push alias, tags
 * and phone number. logout clears the cache, the stored token and the stored JSON, and isLogin
 * only checks whether getInstance can produce a user.
 */
package com.landemex.main.model

import app.push.JPushHelper
import com.alibaba.fastjson.JSON
import com.landemex.aihotellib.BaseApplication
import com.landemex.aihotellib.utils.AHSharedRefrence
import com.landemex.aihotellib.utils.StringUtils
import java.util.HashSet

class UserInfo {
    var mail: String? = null
    var roleNames: String? = null
    var birthday: String? = null
    var jobNo: String? = null
    var postionNames: String? = null
    var organizationNames: String? = null
    var canExecTask: Int = 0 // 是否可以执行任务
    var employeeId: Long = 0
    var token: String? = null
    var id: Long = 0 // 系统用户id
    var name: String? = null // 用户名
    var investorId: String? = null // 主体ids
    var functionalList: List<FunctionInfo>? = null // 系统权限菜单列表
    var chooseOrangeInfo: OrangeInfo? = null
    var orgIds: String? = null
    var phone: String? = null
    var idCard: String? = null
    var canPubTask: Int = 0 // 是否可以发布任务
    var image: String? = null
    var sex: Int = 1
    var identity: Int = 0 // 人员类型
    var status: Int = 0 // 用户状态

    var positionRoles: OrgRoleInfo? = null

    companion object {
        /**
         * Process-wide cache; null means either not loaded yet or logged out, and getInstance
         * tells the two apart by reading storage.
         */
        var mSingleTon: UserInfo? = null

        /**
         * On a cache miss this parses the stored fastjson string; an absent or empty string leaves
         * the cache null and returns null, so the next call reads storage again.
         */
        fun getInstance(): UserInfo? {
            if (mSingleTon == null) {
                val value = AHSharedRefrence.getInstance().getString("userInfo")
                if (!value.isNullOrEmpty()) {
                    mSingleTon = JSON.parseObject(value, UserInfo::class.java)
                }
            }
            return mSingleTon
        }

        /**
         * Stored JSON from an earlier process also counts as signed in, because getInstance
         * restores it.
         */
        fun isLogin(): Boolean {
            return null != getInstance()
        }

        /**
         * Clears all the places getInstance and the token rely on, so a later getInstance finds
         * nothing and returns null.
         */
        fun logout() {
            mSingleTon = null;
            AHSharedRefrence.getInstance().putToken(null)
            AHSharedRefrence.getInstance().putString("userInfo", null)
        }

        /**
         * 是否更新角色信息
         */
        fun saveUserInfo(info: UserInfo, updateRole: Boolean = false) {
            // The cache is replaced whether or not updateRole is set; push registration runs only
            // when updateRole is true and positionRoles is present.
            mSingleTon = info
            val roleInfo = info.positionRoles
            if (updateRole && null != roleInfo) {
                val orgId = roleInfo.orgId
                val positionId = roleInfo.positionId

                val userId = info.id // 用户id
                val mAppContext = BaseApplication.getInstance()

                // 极光推送设置别名
                JPushHelper.instance.setAlias(mAppContext, userId.toString())

                // The position tag passes orgId and positionId (0 when null) through
                // StringUtils.tenTo64, while the org tag uses the raw orgId; for example, orgId 5
                // gives the org tag "org_5".
                val orgPositionAlias = "org_${StringUtils.tenTo64(orgId)}_${StringUtils.tenTo64(positionId
                        ?: 0)}"
                val orgAlias = "org_${orgId}"

                // 极光tag
                val set = HashSet<String>()
                set.add(orgPositionAlias)
                set.add(orgAlias)

                // The phone number is registered only when non-empty, but the tags are set in
                // either case.
                val phone = info.phone
                if (!phone.isNullOrEmpty()) {
                    JPushHelper.instance.setMobileNumber(mAppContext, info.phone!!)
                }

                JPushHelper.instance.setTags(mAppContext, set)
            }

            // Serialises the whole object, including positionRoles and functionalList, so
            // getInstance can rebuild it after a restart.
            val jsonString = JSON.toJSONString(info)
            AHSharedRefrence.getInstance().putString("userInfo", jsonString)
        }
    }
}
