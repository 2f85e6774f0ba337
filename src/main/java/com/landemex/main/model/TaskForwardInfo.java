/*
 * Holds one forwarding record entry: the person's name, img, postName and sex, the forward type as
 * an int and as typeName, and a long time, with plain getters and setters.
 */
package com.landemex.main.model;

/**
 * 任务转交记录内容
 */

public final class TaskForwardInfo {

	public String	img;

	public String	name;

	public String	postName;

	public String	typeName;

	/**
	 * sex starts at 1, and type and time start at 0 when they are never set.
	 */
	public int		sex	= 1;

	public int		type;

	/**
	 * time is stored as given; nothing here converts it or checks its unit.
	 */
	public long	time;

	public final String getImg() {

		return img;
	}

	public final String getName() {

		return name;
	}

	public final String getPostName() {

		return postName;
	}

	public final int getSex() {

		return sex;
	}

	public final long getTime() {

		return time;
	}

	public final int getType() {

		return type;
	}

	public final String getTypeName() {

		return typeName;
	}

	public final void setImg(String img) {

		this.img = img;
	}

	public final void setName(String name) {

		this.name = name;
	}

	public final void setPostName(String postName) {

		this.postName = postName;
	}

	public final void setSex(int sex) {

		this.sex = sex;
	}

	public final void setTime(long time) {

		this.time = time;
	}

	public final void setType(int type) {

		this.type = type;
	}

	public final void setTypeName(String typeName) {

		this.typeName = typeName;
	}
}
