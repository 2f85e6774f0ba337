/*
 * Models one node of a department tree used to choose task assignees, holding its child
 * departments and the positions inside it. The type and name setters push their values into the
 * existing positions. The positions setter copies the current name and type into each new
 * position. setAllSelected walks the subtree and mirrors the selections into selectTree,
 * selectPosition and the shared TaskExecutePositionInfo.selectDatas. Nodes are equal by id alone.
 */
package com.landemex.main.model

import com.landemex.aihotellib.model.BaseInfo

// 部门管理树类型
class TaskExecuteTreeInfo : BaseInfo() {
    //所在部门Id
    var id: Long = 0
    var parentId: Long = 0
    var storeId: Long = 0


    //类型
    var type: Int = 0
        set(value) {
            field = value
            positions?.let {
                if (!it.isNullOrEmpty()) {
                    it.forEach {
                        it.type = value
                    }
                }
            }
        }

    //所在部门名称
    var name: String? = null
        set(value) {
            field = value
            positions?.let {
                if (!it.isNullOrEmpty()) {
                    it.forEach {
                        it.orgName = value
                    }
                }
            }
        }

    var isSelected: Boolean = false

    var isExpanded = false

    var selectPosition = HashSet<TaskExecutePositionInfo>()

    var selectTree = HashSet<TaskExecuteTreeInfo>()

    //下级数据
    var children: List<TaskExecuteTreeInfo>? = null

    //岗位数据
    var positions: List<TaskExecutePositionInfo>? = null
        set(value) {
            field = value
            value?.let {
                if (!value.isNullOrEmpty()) {
                    value.forEach {
                        it.orgName = name
                        // This writes the position's plain type field rather than orgType, so the
                        // position's orgType is left unchanged.
                        it.type = type
                    }
                }
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        val that = other as TaskExecuteTreeInfo?

        if (id != that!!.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Recurses into all children first, then positions; deselecting also removes this subtree's
     * positions from the global selectDatas.
     */
    fun setAllSelected(boolean: Boolean) {
        isSelected = boolean
        if (!boolean) {
            selectTree.clear()
            selectPosition.clear()
        }
        children?.let {
            for (temp in it) {
                // Because recursion comes first, a child's own selection sets are filled before
                // the child enters this node's selectTree.
                temp.setAllSelected(boolean)
                if (boolean) {
                    selectTree.add(temp)
                }
            }
        }

        positions?.let {
            for (temp in it) {
                temp.setAllSeleted(boolean)
                if (boolean) {
                    // The key is the position's current hashCode. The removal below matches only
                    // if orgId, posId and, with isPrivateHash, the first employee have not changed
                    // since the position was selected.
                    TaskExecutePositionInfo.selectDatas.put(temp.hashCode(),temp)
                    selectPosition.add(temp)
                } else {
                    TaskExecutePositionInfo.selectDatas.remove(temp.hashCode())
                }
            }
        }

    }


}
