/*
 * Holds the query for a paged task list: the page position and size, a search key, the list type,
 * a status and the advanced filters in json.
 */
package com.landemex.main.model;

import java.util.List;

/**
 * 筛选条件
 */

public final class TaskFilterInfo {
	/**
	 *  第几页
	 */
	public int					pageNum	= 1;

	/**
	 * 页面大小
	 */
	public int					pageSize	= 20;

	/**
	 * 模糊搜索字段
	 */
	public String				seekKey;

	/**
	 * 列表类型
	 */
	public int					myKey;

	/**
	 * status starts at 0 when never set, and no value range is checked here.
	 */
	public int					status;

	/**
	 * 高级筛选字段
	 */
	public List<TaskFilterNetInfo>	json;

	/**
	 * Returns the stored filter list, which stays null until setJson is called.
	 */
	public final List<TaskFilterNetInfo> getJson() {

		return json;
	}

	public final int getMyKey() {

		return myKey;
	}

	public final int getPageNum() {

		return pageNum;
	}

	public final int getPageSize() {

		return pageSize;
	}

	public final String getSeekKey() {

		return seekKey;
	}

	public final int getStatus() {

		return status;
	}

	public final void setJson(List<TaskFilterNetInfo> json) {

		this.json = json;
	}

	public final void setMyKey(int myKey) {

		this.myKey = myKey;
	}

	/**
	 * No bounds check is made: setPageNum and setPageSize accept zero or negative values as given,
	 * replacing the defaults of 1 and 20.
	 */
	public final void setPageNum(int pageNum) {

		this.pageNum = pageNum;
	}

	public final void setPageSize(int pageSize) {

		this.pageSize = pageSize;
	}

	public final void setSeekKey(String seekKey) {

		this.seekKey = seekKey;
	}

	public final void setStatus(int status) {

		this.status = status;
	}
}
