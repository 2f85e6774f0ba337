/*
 * Node of a selectable tree that links up through parent and down through children. toggleSelected
 * pushes a state down to every descendant. checkSelfSelected recomputes a node from its children
 * and climbs to the parent only when the node's own state changed. Equality uses id and parent, so
 * the same id under different parents is a different node.
 */
package com.landemex.main.model

class CommonTreeInfo {
    var id: Long = 0
    var name: String? = null
    var children: List<CommonTreeInfo>? = null
    var isExpanding = false
    var isSelected = false
    var parent: CommonTreeInfo? = null

    /**
     * Only a node with no parent, that is a root, returns true.
     */
    fun isParent(): Boolean {
        return parent == null
    }

    fun isLeaf(): Boolean {
        // A null child list and an empty child list both count as a leaf.
        return children == null || (children?.isEmpty()?:kotlin.run { true })
    }

    /**
     * Only this node and its descendants are updated, so the caller must trigger
     * parent?.checkSelfSelected to update ancestors.
     */
    fun toggleSelected(isSelected: Boolean) {
        this.isSelected = isSelected
        if (children != null && (children?.isNotEmpty()==true)) {

            children?.forEach {
                it.toggleSelected(isSelected)
            }
        }
    }


    /**
     * A leaf is left unchanged. For example, with children [selected, unselected] the node becomes
     * unselected, and if that flips its value the parent is rechecked.
     */
    fun checkSelfSelected() {
        if (children != null && (children?.isNotEmpty()==true)) {
            var selected = true
            for (i in 0 until (children?.size?:0)) {
                if (!(children!![i].isSelected)) {
                    selected = false
                    break
                }
            }
            if (this.isSelected != selected) {
                this.isSelected = selected

                //递归
                parent?.checkSelfSelected()
            }
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != CommonTreeInfo::class.java) return false
        val info = o as CommonTreeInfo
        // Comparing parent calls the parent's equals, which compares its own parent, and so on up
        // to the root. hashCode climbs the same way.
        return if (id != info.id) false else parent == info.parent
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (parent?.hashCode()?:0)
        return result
    }
}
