/*
 * Holds one advanced filter key: its title, type, input type and inputvalue, the available child
 * options, and the set of options chosen so far.
 */
package com.landemex.main.model;

import java.util.List;
import java.util.TreeSet;

/**
 * 高级筛选key
 */

public final class TaskFilterKeyInfo {

	public List<TaskKeyValueInfo>	child;

	public int					indexId;

	public int					inputType;

	public String				inputvalue;

	/**
	 * A TreeSet built without a comparator keeps its entries sorted and treats entries that
	 * compare equal as duplicates, so TaskKeyValueInfo must be Comparable or adding to the set
	 * throws ClassCastException.
	 */
	public TreeSet<TaskKeyValueInfo>	selectChilds	= new TreeSet<TaskKeyValueInfo>();

	public String				title;

	public int					type;

	public final List<TaskKeyValueInfo> getChild() {

		return child;
	}

	public final int getIndexId() {

		return indexId;
	}

	public final int getInputType() {

		return inputType;
	}

	public final String getInputvalue() {

		return inputvalue;
	}

	/**
	 * Returns the live set, so selections added through it stay on this key.
	 */
	public final TreeSet<TaskKeyValueInfo> getSelectChilds() {

		return selectChilds;
	}

	public final String getTitle() {

		return title;
	}

	public final int getType() {

		return type;
	}

	public final void setChild(List<TaskKeyValueInfo> child) {

		this.child = child;
	}

	public final void setIndexId(int indexId) {

		this.indexId = indexId;
	}

	public final void setInputType(int inputType) {

		this.inputType = inputType;
	}

	public final void setInputvalue(String inputvalue) {

		this.inputvalue = inputvalue;
	}

	/**
	 * Replaces the whole set, and a null argument leaves selectChilds null.
	 */
	public final void setSelectChilds(TreeSet<TaskKeyValueInfo> treeSet) {

		this.selectChilds = treeSet;
	}

	public final void setTitle(String title) {

		this.title = title;
	}

	public final void setType(int type) {

		this.type = type;
	}
}
