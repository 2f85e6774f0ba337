/*
 * Represents one employee as a selectable assignee under a position. Identity combines empId,
 * posId and orgId, so the same person under two positions or departments counts as two distinct
 * entries in selection sets.
 */
package com.landemex.main.model

import com.landemex.aihotellib.model.BaseInfo

//用户管理单元类型
class TaskExecuteUserInfo : BaseInfo() {
    //用户名称
    var empName: String? = null
    //工号
    var jobNo: String? = null

    //用户id
    var empId: Long = 0
    var posId: Long = 0
    var orgId: Long = 0

    //用户性别
    var sex: Int = 0

    //用户头像
    var image: String? = null

    //用户手机
    var phone: String? = null

    //是否选择了
    var isSelected: Boolean = false


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        val that = other as TaskExecuteUserInfo?

        if (empId != that!!.empId) return false

        if (posId != that.posId) return false

        if (orgId != that.orgId) return false

        return true
    }

    /**
     * Mixes the same three ids as equals using a multiplier of 31, so the hash changes whenever
     * the parent position pushes a new orgId or posId.
     */
    override fun hashCode(): Int {
        var result = empId.hashCode()
        result = 31 * result + posId.hashCode()
        result = 31 * result + orgId.hashCode()
        return result
    }


    override fun toString(): String {
        return "orgId = $orgId" +
            ",postId=$posId" +
            " userId=$empId" +
            " \n name=$empName" +
            " \n image=$image "
    }
}
