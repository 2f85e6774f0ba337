/*
 * Holds one advanced filter condition sent with a task query: an int type with a value string and
 * a display text, each stored and read back as given.
 */
package com.landemex.main.model;

/**
 * 高级筛选
 */

public final class TaskFilterNetInfo {

	public int	type;

	public String	value;

	public String	text;

	public final String getText() {

		return text;
	}

	public final int getType() {

		return type;
	}

	public final String getValue() {

		return value;
	}

	public final void setText(String text) {

		this.text = text;
	}

	public final void setType(int type) {

		this.type = type;
	}

	public final void setValue(String value) {

		this.value = value;
	}
}
