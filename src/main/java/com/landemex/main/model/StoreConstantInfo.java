/*
 * Holds one store staff record: identity and contact text, organizationNames and postionNames, an
 * int sex and a boolean source, with final accessors that only read or write the matching public
 * field.
 */
package com.landemex.main.model;

import com.landemex.aihotellib.model.BaseInfo;

/**
 * 门店员工
 */

public final class StoreConstantInfo extends BaseInfo {

	/**
	 * Dates such as birthday and createTime are kept as plain strings; nothing here parses or
	 * checks their format.
	 */
	public String	birthday;

	public String	createTime;

	public long	id;

	public String	idcard;

	public String	image;

	public String	jobNo;

	public String	mail;

	/**
	 * isMember is a String, not a boolean, and is read through isMember() and written through
	 * setMember() instead of a get/set pair.
	 */
	public String	isMember;

	public String	name;

	public String	organizationNames;

	public String	phone;

	/**
	 * 岗位名称
	 */
	public String	postionNames;

	/**
	 * sex starts at 1, so a record whose sex is never set reads as 1, not 0, while source stays
	 * false until setSource is called.
	 */
	public int		sex	= 1;

	public boolean	source;

	public final String getBirthday() {

		return birthday;
	}

	public final String getCreateTime() {

		return createTime;
	}

	public final long getId() {

		return id;
	}

	public final String getIdcard() {

		return idcard;
	}

	public final String getImage() {

		return image;
	}

	public final String getJobNo() {

		return jobNo;
	}

	public final String getMail() {

		return mail;
	}

	public final String getName() {

		return name;
	}

	public final String getOrganizationNames() {

		return organizationNames;
	}

	public final String getPhone() {

		return phone;
	}

	public final String getPostionNames() {

		return postionNames;
	}

	public final int getSex() {

		return sex;
	}

	public final boolean getSource() {

		return source;
	}

	/**
	 * Returns the raw isMember string, which is null when it was never set.
	 */
	public final String isMember() {

		return isMember;
	}

	public final void setBirthday(String birthday) {

		this.birthday = birthday;
	}

	public final void setCreateTime(String createTime) {

		this.createTime = createTime;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setIdcard(String idcard) {

		this.idcard = idcard;
	}

	public final void setImage(String image) {

		this.image = image;
	}

	public final void setJobNo(String jobNo) {

		this.jobNo = jobNo;
	}

	public final void setMail(String mail) {

		this.mail = mail;
	}

	public final void setMember(String member) {

		isMember = member;
	}

	public final void setName(String name) {

		this.name = name;
	}

	public final void setOrganizationNames(String organizationNames) {

		this.organizationNames = organizationNames;
	}

	public final void setPhone(String phone) {

		this.phone = phone;
	}

	public final void setPostionNames(String postionNames) {

		this.postionNames = postionNames;
	}

	public final void setSex(int sex) {

		this.sex = sex;
	}

	public final void setSource(boolean source) {

		this.source = source;
	}
}
