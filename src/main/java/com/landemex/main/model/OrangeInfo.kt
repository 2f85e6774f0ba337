/*
 * Node of a tree with a child list and a selection flag, extending BaseInfo. equals and hashCode
 * use only id and parentId, so name, children, isSelected and the other fields do not affect
 * equality. The same id under different parentId values gives two distinct entries.
 */
package com.landemex.main.model

import com.landemex.aihotellib.model.BaseInfo

class OrangeInfo : BaseInfo() {
    var id: Long = 0
    var parentId: Long = 0
    var name: String? = null
    var type = 0
    var chief //正董事
            : Long = 0
    var deput //副董事
            : Long = 0

    var children: List<OrangeInfo>? = null

    var enterId: Long = 0

    var storeId: Long = 0

    var isSelected = false

    var pids: String? = null

    var storeSize:String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != OrangeInfo::class.java) return false
        val info =
            o as OrangeInfo
        // Both id and parentId must match, and the exact class is required, so a subclass instance
        // is never equal.
        return if (id != info.id) false else parentId == info.parentId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + parentId.hashCode()
        return result
    }
}
