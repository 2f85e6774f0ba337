/*
 * Node of a tree whose entries carry org, position and employee fields, extending BaseInfo. Unlike
 * CommonTreeInfo, toggleSelected also makes the parent recheck itself, and checkSelfSelected
 * always climbs to the parent, whether or not this node changed. Equality and hashCode cover
 * parent, orgId, posId, type, storeId, modeType, orgType and empId, but not names, children or
 * selection.
 */
package com.landemex.main.model

import com.landemex.aihotellib.model.BaseInfo

class ConstantTreeInfo : BaseInfo() {
    var orgId: Long = 0
    var posId: Long = 0
    var jobNo: String? = null
    var empName //员工名称
            : String? = null
    var type
            = 0
    var storeId: Long = 0
    var modeType
            = 0
    var orgType
            = 0
    var empId: Long = 0

    var children: List<ConstantTreeInfo>? = null
    var posName: String? = null
    var orgName: String? = null
    var isExpanding: Boolean = false
    var isSelected: Boolean = false
    var parent: ConstantTreeInfo? = null

    var level = 0
    var phone: String? = null
    var mode = 0
    var sex = 0
    var image: String? = null


    fun isParent(): Boolean {
        return parent == null
    }

    fun isLeaf(): Boolean {
        // A null child list and an empty child list both count as a leaf.
        return children == null || children!!.isEmpty()
    }

    /**
     * Every node in the subtree takes the same value, and then ancestors are recomputed. Each
     * descendant's own call also rechecks its parent, so a large subtree rechecks its ancestors
     * many times. Example: a parent has children A (selected) and B (unselected). Calling
     * B.toggleSelected(true) makes the parent selected, and then the grandparent is rechecked.
     */
    fun toggleSelected(isSelected: Boolean) {
        this.isSelected = isSelected
        if (children != null && children!!.isNotEmpty()) {
            children!!.forEach {
                it.toggleSelected(isSelected)
            }
        }
        parent?.checkSelfSelected()
    }

    /**
     * Sets isSelected to true when all children are selected; if any child is unselected it clears
     * this node and asks the parent to recheck, so ancestors are cleared as well.
     */
    fun checkSelfSelected() {
        // On a leaf nothing happens, so its isSelected keeps its current value.
        if (children != null && children!!.isNotEmpty()) {
            children!!.forEach {
                if ((!it.isSelected)) {
                    this.isSelected = false
                    parent?.checkSelfSelected()
                    return
                }
            }
            // This is reached only when every child is selected.
            this.isSelected = true
            //递归
            parent?.checkSelfSelected()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ConstantTreeInfo::class.java) return false
        other as ConstantTreeInfo
        // parent is compared first, which runs equals up the whole ancestor chain. hashCode starts
        // from the parent's hash in the same way.
        if (parent != other.parent) return false
        if (orgId != other.orgId) return false
        if (posId != other.posId) return false
        if (type != other.type) return false
        if (storeId != other.storeId) return false
        if (modeType != other.modeType) return false
        return if (orgType != other.orgType) false else empId == other.empId
    }

    override fun hashCode(): Int {
        var result = parent?.hashCode() ?: 0
        result = 31 * result + orgId.hashCode()
        result = 31 * result + posId.hashCode()
        // The Int fields type, modeType and orgType are mixed in directly, while the Long fields
        // go through hashCode().
        result = 31 * result + type
        result = 31 * result + storeId.hashCode()
        result = 31 * result + modeType
        result = 31 * result + orgType
        result = 31 * result + empId.hashCode()
        return result
    }

}
