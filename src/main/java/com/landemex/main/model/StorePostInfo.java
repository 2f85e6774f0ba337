/*
 * Holds one post under a store and can form a tree: childs holds nested StorePostInfo nodes, while
 * parentId and storeId hold ids. The flags isChild and isExpend are plain booleans read through
 * isChild() and isExpend() and written through setChild and setExpend. Nothing here keeps parentId
 * and childs in agreement, so code that builds or walks the tree must set both itself.
 */
package com.landemex.main.model;

import java.util.List;

/**
 * 门店下岗位
 */

public final class StorePostInfo {

	public String			createTime;

	/**
	 * createby is a long while updateby is a String, so the creator and updater ids are set with
	 * different types.
	 */
	public long			createby;

	public String			createbyName;

	public long			id;

	/**
	 * Both flags default to false until their setters run.
	 */
	public boolean			isChild;

	public boolean			isExpend;

	public String			name;

	public String			orderNo;

	public long			parentId;

	public String			roleId;

	/**
	 * staffCount is held as a String, so any numeric use needs parsing by the caller.
	 */
	public String			staffCount;

	public String			status;

	public long			storeId;

	public String			type;

	public String			updateTime;

	public String			updateby;

	public String			updatebyName;

	/**
	 * childs is null until set, and the getter returns the stored list itself, so changes made
	 * through it alter this node.
	 */
	public List<StorePostInfo>	childs;

	public final List<StorePostInfo> getChilds() {

		return childs;
	}

	public final String getCreateTime() {

		return createTime;
	}

	public final long getCreateby() {

		return createby;
	}

	public final String getCreatebyName() {

		return createbyName;
	}

	public final long getId() {

		return id;
	}

	public final String getName() {

		return name;
	}

	public final String getOrderNo() {

		return orderNo;
	}

	/**
	 * parentId reads as 0 when never set, since it is a primitive long.
	 */
	public final long getParentId() {

		return parentId;
	}

	public final String getRoleId() {

		return roleId;
	}

	public final String getStaffCount() {

		return staffCount;
	}

	public final String getStatus() {

		return status;
	}

	public final long getStoreId() {

		return storeId;
	}

	public final String getType() {

		return type;
	}

	public final String getUpdateTime() {

		return updateTime;
	}

	public final String getUpdateby() {

		return updateby;
	}

	public final String getUpdatebyName() {

		return updatebyName;
	}

	public final boolean isChild() {

		return isChild;
	}

	public final boolean isExpend() {

		return isExpend;
	}

	public final void setChild(boolean child) {

		isChild = child;
	}

	public final void setChilds(List<StorePostInfo> childs) {

		this.childs = childs;
	}

	public final void setCreateTime(String createTime) {

		this.createTime = createTime;
	}

	public final void setCreateby(long createby) {

		this.createby = createby;
	}

	public final void setCreatebyName(String createbyName) {

		this.createbyName = createbyName;
	}

	public final void setExpend(boolean expend) {

		isExpend = expend;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setName(String name) {

		this.name = name;
	}

	public final void setOrderNo(String orderNo) {

		this.orderNo = orderNo;
	}

	public final void setParentId(long parentId) {

		this.parentId = parentId;
	}

	public final void setRoleId(String roleId) {

		this.roleId = roleId;
	}

	public final void setStaffCount(String staffCount) {

		this.staffCount = staffCount;
	}

	public final void setStatus(String status) {

		this.status = status;
	}

	public final void setStoreId(long storeId) {

		this.storeId = storeId;
	}

	public final void setType(String type) {

		this.type = type;
	}

	public final void setUpdateTime(String updateTime) {

		this.updateTime = updateTime;
	}

	public final void setUpdateby(String updateby) {

		this.updateby = updateby;
	}

	public final void setUpdatebyName(String updatebyName) {

		this.updatebyName = updatebyName;
	}
}
