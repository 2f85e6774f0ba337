/*
 * Groups forwarding record entries by forward type; TaskExecuteInfo.setForward merges the value
 * lists of many such groups into one list.
 */
package com.landemex.main.model;

import java.util.List;

/**
 * 任务转交记录
 */

public final class TaskForwardTypeInfo {

	/**
	 * 转交类型
	 */
	public int					type;

	public List<TaskForwardInfo>	value;

	public final int getType() {

		return type;
	}

	public final List<TaskForwardInfo> getValue() {

		return value;
	}

	public final void setType(int type) {

		this.type = type;
	}

	public final void setValue(List<TaskForwardInfo> value) {

		this.value = value;
	}
}
