/*
 * Holds a task guide: an id, a name and the guide text, each read and written through plain
 * accessors.
 */
package com.landemex.main.model;

/**
 * 任务指南
 */

public final class TaskGuildInfo {

	/**
	 * id starts with a fixed non-zero default until setId replaces it.
	 */
	public long	id	= 305945581220528100L;

	public String	guide;

	public String	name;

	public final String getGuide() {

		return guide;
	}

	public final long getId() {

		return id;
	}

	public final String getName() {

		return name;
	}

	public final void setGuide(String guide) {

		this.guide = guide;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setName(String name) {

		this.name = name;
	}
}
