/*
 * Models one position inside a department for choosing task assignees, carrying its employees and
 * the subset that is chosen. Setters keep values in step: orgId and posId are pushed into every
 * employee, postId and postName are copied into posId and posName, and orgType is copied into
 * type. Equality uses orgId and posId, plus the first employee's empId when isPrivateHash is true.
 */
package com.landemex.main.model

import android.util.SparseArray

import com.landemex.aihotellib.model.BaseInfo

// 部门管理单元类型
class TaskExecutePositionInfo : BaseInfo() {

    //品牌Id
    var brandId: Long = 0
    var ownerBrandId: Long = 0

    //所在部门Id
    var orgId: Long = 0
        set(value) {
            field = value
            // Only employees already assigned are updated here; a list assigned later picks up the
            // current ids in the employees setter.
            employees?.let {
                if (!it.isNullOrEmpty()) {
                    for (taskUser in it){
                        taskUser.orgId = value
                    }
                }
            }
        }

    var isExpanded = false

    var isSelected: Boolean = false

    var selectUsers = HashSet<TaskExecuteUserInfo>()

    //所在部门类型
    var orgType: Int = 0
        set(value) {
            field = value
            type = value
        }

    //所在部门名称
    var orgName: String? = null

    //所在部门名称
    var storeOrgName: String? = null

    //岗位id
    var posId: Long = 0
        set(value) {
            field = value
            employees?.let {
                if (!it.isNullOrEmpty()) {
                    for (taskUser in it){
                        taskUser.posId = value
                    }
                }
            }
        }

    //岗位名称
    var posName: String? = null
        get() {
            // An empty name also falls back to storeOrgName.
            if (field.isNullOrEmpty()) {
                return storeOrgName
            }
            return field
        }

    var memberType: Int = 0

    var memberId: Long = 0

    //岗位id
    var postId: Long = 0
        set(value) {
            field = value
            // Going through the posId setter also updates each employee's posId.
            posId = value
        }

    var isPrivateHash: Boolean = false

    //岗位名称
    var postName: String? = null
        set(value) {
            field = value
            posName = value
        }

    //类型
    var type: Int = 0


    //用户数据
    var employees: List<TaskExecuteUserInfo>? = null
        set(value) {
            field = value
            value?.let {
                if (!it.isNullOrEmpty()) {
                    for (taskUser in it){
                        // Employees take this position's current ids, which changes their equals
                        // and hashCode, since both include orgId and posId.
                        taskUser.orgId = orgId
                        taskUser.posId = posId
                    }
                }
            }

        }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        val that = other as TaskExecutePositionInfo?

        if (orgId != that!!.orgId) return false

        if (posId != that.posId) return false

        // With isPrivateHash set, identity also includes the first employee's empId; an empty
        // or null list equals only another empty or null list.
        if (isPrivateHash) {
            val thisEmpty = employees == null || employees!!.isEmpty()
            val thatEmpty = that.employees == null || that.employees!!.isEmpty()
            if (thisEmpty || thatEmpty) {
                return thisEmpty == thatEmpty
            }
            if (employees!![0].empId != that.employees!![0].empId) return false

        }
        return true
    }

    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + posId.hashCode()
        // Mirrors equals: the first empId joins the hash only when isPrivateHash is set and
        // employees is non-empty.
        if (isPrivateHash) {
            if (!(employees == null || employees!!.isEmpty())) {
                result = 31 * result + employees!![0].empId.hashCode()
            }
        }
        return result
    }

    companion object {
        /**
         * Shared by all instances and keyed by Int hash codes, so two positions with the same
         * hashCode occupy one slot.
         */
        var selectDatas : SparseArray<TaskExecutePositionInfo> = SparseArray()
    }

    fun setAllSeleted(boolean: Boolean) {
        isSelected = boolean
        // Deselecting empties selectUsers, while selecting adds every employee, which keeps the
        // set matched to each employee's isSelected flag.
        if (!boolean){
            selectUsers.clear()
        }
        employees?.let {
            it.forEach {
                it.isSelected = boolean
                if (boolean) {
                    selectUsers.add(it)
                }
            }
        }
    }

}
