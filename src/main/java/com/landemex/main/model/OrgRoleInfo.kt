/*
 * Holds one organisation-role assignment for a user, with store, org, position, brand and role
 * fields plus selection and type flags. Equality uses only orgId, positionId, roleIds and storeId.
 * Instances that differ only in names, brand, types or isSelected count as the same entry.
 */
package com.landemex.main.model

import com.landemex.aihotellib.model.BaseInfo

class OrgRoleInfo : BaseInfo() {

    var storeCode: String? = null

    var storeId : Long? = null

    var orgId: Long = 0

    var orgName: String? = null

    var positionName: String? = null

    var positionId : Long? = null

    var roleName: String? = null

    var roleIds : String? = null

    var isSelected: Boolean = false

    var brandId: Long? = null

    var orgType: Int = 0

    var manType: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrgRoleInfo

        if (orgId != other.orgId) return false
        if (positionId != other.positionId) return false
        if (roleIds != other.roleIds) return false
        return storeId == other.storeId
    }

    /**
     * Combines the same four fields as equals, with null counted as 0, so equal objects always
     * hash equally.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + (positionId?.hashCode() ?: 0)
        result = 31 * result + (roleIds?.hashCode() ?: 0)
        result = 31 * result + (storeId?.hashCode() ?: 0)
        return result
    }


}
