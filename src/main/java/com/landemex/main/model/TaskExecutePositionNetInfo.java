/*
 * Holds one post group for task execution: the employees list of TaskExecuteUserInfo plus the post
 * and organization ids and names and an int type. The setters store values as given and the
 * getters return the same references, so the employees list is shared with whoever set it.
 */
package com.landemex.main.model;

import java.util.List;

/**
 * 任务执行 岗位分组
 */
public final class TaskExecutePositionNetInfo {

	public List<TaskExecuteUserInfo>	employees;

	public String				orgName;

	public String				posName;

	public int					type;

	/**
	 * brandId, ownerBrandId, orgId and posId are primitive longs, so an unset id reads as 0.
	 */
	public long				brandId;

	public long				orgId;

	public long				ownerBrandId;

	public long				posId;

	public final long getBrandId() {

		return brandId;
	}

	public final List<TaskExecuteUserInfo> getEmployees() {

		return employees;
	}

	public final long getOrgId() {

		return orgId;
	}

	public final String getOrgName() {

		return orgName;
	}

	public final long getOwnerBrandId() {

		return ownerBrandId;
	}

	public final long getPosId() {

		return posId;
	}

	public final String getPosName() {

		return posName;
	}

	public final int getType() {

		return type;
	}

	public final void setBrandId(long brandId) {

		this.brandId = brandId;
	}

	public final void setEmployees(List<TaskExecuteUserInfo> employees) {

		this.employees = employees;
	}

	public final void setOrgId(long orgId) {

		this.orgId = orgId;
	}

	public final void setOrgName(String orgName) {

		this.orgName = orgName;
	}

	public final void setOwnerBrandId(long ownerBrandId) {

		this.ownerBrandId = ownerBrandId;
	}

	public final void setPosId(long posId) {

		this.posId = posId;
	}

	public final void setPosName(String posName) {

		this.posName = posName;
	}

	public final void setType(int type) {

		this.type = type;
	}
}
