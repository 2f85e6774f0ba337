/*
 * Holds one task execution record for a person, with status, comments, attached files and
 * forwarding history. Two setters derive data: setFile splits the comma separated file string into
 * imgs, and setForward flattens the grouped TaskForwardTypeInfo list into the single forwards
 * list. Call order matters: setForward always replaces forwards and setFile replaces imgs whenever
 * file is non-empty, while setForwards and setImgs replace them directly, so whichever call runs
 * last wins.
 */
package com.landemex.main.model;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情
 */

public final class TaskExecuteInfo {

	public String							comments;

	public String							file;

	public String							executeStatusName;

	public String							img;

	public String							orgName;

	public String							phone;

	/**
	 * 职位
	 */
	public String							postName;

	public String							userName;

	public int								executeStatus;

	public int								mayCheck;

	/**
	 * sex starts at 1 when it is never set.
	 */
	public int								sex	= 1;

	public long							id;

	public long							ownerId;

	public long							signTime;

	/**
	 * forward keeps the grouped records as received, while forwards holds the flattened list built
	 * from them.
	 */
	public List<TaskForwardTypeInfo>		forward;

	public List<TaskForwardInfo>			forwards;

	public List<String>					imgs;

	public final String getComments() {

		return comments;
	}

	public final int getExecuteStatus() {

		return executeStatus;
	}

	public final String getExecuteStatusName() {

		return executeStatusName;
	}

	public final String getFile() {

		return file;
	}

	public final List<TaskForwardTypeInfo> getForward() {

		return forward;
	}

	public final List<TaskForwardInfo> getForwards() {

		return forwards;
	}

	public final long getId() {

		return id;
	}

	public final String getImg() {

		return img;
	}

	public final List<String> getImgs() {

		return imgs;
	}

	public final int getMayCheck() {

		return mayCheck;
	}

	public final String getOrgName() {

		return orgName;
	}

	public final long getOwnerId() {

		return ownerId;
	}

	public final String getPhone() {

		return phone;
	}

	public final String getPostName() {

		return postName;
	}

	public final int getSex() {

		return sex;
	}

	public final long getSignTime() {

		return signTime;
	}

	public final String getUserName() {

		return userName;
	}

	public final void setComments(String comments) {

		this.comments = comments;
	}

	public final void setExecuteStatus(int executeStatus) {

		this.executeStatus = executeStatus;
	}

	public final void setExecuteStatusName(String executeStatusName) {

		this.executeStatusName = executeStatusName;
	}

	public final void setFile(String file) {

		this.file = file;
		// split the comma separated file list into image entries
		if (file != null && file.length() != 0) {
			// The Kotlin split here uses no limit and keeps empty pieces, so "a.jpg,,b.jpg" gives
			// three entries with an empty middle one, and a trailing comma adds an empty last
			// entry. A null or empty file leaves imgs as it was.
			this.imgs = CollectionsKt.toMutableList(StringsKt.split(file,
					new String[] { "," }, false, 0));
		}
	}

	public final void setForward(List<TaskForwardTypeInfo> forward) {

		this.forward = forward;
		// A null or empty forward clears forwards to null rather than to an empty list.
		if (forward == null || forward.isEmpty()) {
			this.forwards = null;
			return;
		}
		// collect the records of all forward types into one list
		ArrayList<TaskForwardInfo> result = new ArrayList<TaskForwardInfo>();
		// Groups are walked in order and their records are appended in order, so grouped input
		// [[a, b], null, [c]] yields forwards [a, b, c]. Groups whose value is null or empty add
		// nothing.
		for (TaskForwardTypeInfo val : forward) {
			List<TaskForwardInfo> value = val.getValue();
			if (value != null && !value.isEmpty()) {
				result.addAll(value);
			}
		}
		this.forwards = result;
	}

	public final void setForwards(List<TaskForwardInfo> forwards) {

		this.forwards = forwards;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setImg(String img) {

		this.img = img;
	}

	public final void setImgs(List<String> imgs) {

		this.imgs = imgs;
	}

	public final void setMayCheck(int mayCheck) {

		this.mayCheck = mayCheck;
	}

	public final void setOrgName(String orgName) {

		this.orgName = orgName;
	}

	public final void setOwnerId(long ownerId) {

		this.ownerId = ownerId;
	}

	public final void setPhone(String phone) {

		this.phone = phone;
	}

	public final void setPostName(String postName) {

		this.postName = postName;
	}

	public final void setSex(int sex) {

		this.sex = sex;
	}

	public final void setSignTime(long signTime) {

		this.signTime = signTime;
	}

	public final void setUserName(String userName) {

		this.userName = userName;
	}
}
