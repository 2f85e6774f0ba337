/*
 * Holds one approval participant's details. equals and hashCode use only ownerId, ownerOrgId and
 * postId, so two records with the same owner, org and post count as one even when name, status or
 * times differ.
 */
package com.landemex.main.model

class ApprovalUserInfo {
    var applyExplain: String? = null
    var executionTime: Long = 0
    var name: String? = null
    var orgName: String? = null
    var postName: String? = null
    var url: String? = null
    var ownerId: String? = null
    var ownerOrgId: String? = null
    var postId: String? = null
    var status = 0
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact class is required, so an instance of a subclass is never equal to this one.
        if (o?.javaClass != ApprovalUserInfo::class.java) return false
        val userInfo = o as ApprovalUserInfo
        if (ownerId != userInfo.ownerId) return false
        return if (ownerOrgId != userInfo.ownerOrgId) false else postId == userInfo.postId
    }

    override fun hashCode(): Int {
        // A null field contributes 0, and the three hashes are combined with the usual 31
        // multiplier.
        var result = ownerId?.hashCode()?:0
        result = 31 * result + (ownerOrgId?.hashCode()?:0)
        result = 31 * result + (postId?.hashCode()?:0)
        return result
    }
}
