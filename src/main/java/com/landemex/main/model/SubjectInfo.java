/*
 * Holds one survey question: title, content, int type and sort, the list of OptionInfo choices,
 * and the chosen answer as chooseInfo plus chooseTxt, each with a plain getter and setter.
 */
package com.landemex.main.model;

import java.util.List;

/**
 * 调查问卷题目
 */

public final class SubjectInfo {

	/**
	 * chooseInfo is a separate reference; nothing here checks that it is one of the entries in
	 * optionList.
	 */
	public OptionInfo		chooseInfo;

	public String			chooseTxt;

	public String			content;

	/**
	 * fore, sort and type are ints that start at 0 when never set.
	 */
	public int				fore;

	public long			id;

	public List<OptionInfo>	optionList;

	public int				sort;

	public String			title;

	public int				type;

	public final OptionInfo getChooseInfo() {

		return chooseInfo;
	}

	public final String getChooseTxt() {

		return chooseTxt;
	}

	public final String getContent() {

		return content;
	}

	public final int getFore() {

		return fore;
	}

	public final long getId() {

		return id;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this question.
	 */
	public final List<OptionInfo> getOptionList() {

		return optionList;
	}

	public final int getSort() {

		return sort;
	}

	public final String getTitle() {

		return title;
	}

	public final int getType() {

		return type;
	}

	public final void setChooseInfo(OptionInfo chooseInfo) {

		this.chooseInfo = chooseInfo;
	}

	public final void setChooseTxt(String chooseTxt) {

		this.chooseTxt = chooseTxt;
	}

	public final void setContent(String content) {

		this.content = content;
	}

	public final void setFore(int fore) {

		this.fore = fore;
	}

	public final void setId(long id) {

		this.id = id;
	}

	public final void setOptionList(List<OptionInfo> optionList) {

		this.optionList = optionList;
	}

	public final void setSort(int sort) {

		this.sort = sort;
	}

	public final void setTitle(String title) {

		this.title = title;
	}

	public final void setType(int type) {

		this.type = type;
	}
}
