/*
 * Holds one answer option of a question: text, title, id, sort position, score, question type and
 * whether it is picked, each public with a final getter and setter.
 */
package com.landemex.main.model;

public final class OptionInfo {

    /**
     * 选项内容
     */
    public String content;

    /**
     * 选项id
     */
    public long id;

    /**
     * 是否选择此项
     */
    public boolean pitchNo;

    /**
     * 本选项得分
     */
    public float score;

    /**
     * 选项排序
     */
    public int sort;

    /**
     * 选项标题
     */
    public String title;

    /**
     * 题目类型
     */
    public int type;


    public final String getContent() {
        return content;
    }

    public final long getId() {
        return id;
    }

    /**
     * pitchNo is a boolean that starts false, so a fresh option reads as not picked until
     * setPitchNo(true).
     */
    public final boolean getPitchNo() {
        return pitchNo;
    }

    public final float getScore() {
        return score;
    }

    /**
     * sort is only stored; nothing here orders options by it.
     */
    public final int getSort() {
        return sort;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }


    public final void setContent(String content) {
        this.content = content;
    }

    public final void setId(long id) {
        this.id = id;
    }


    public final void setPitchNo(boolean pitchNo) {
        this.pitchNo = pitchNo;
    }

    /**
     * score is a float and is not summed or checked here.
     */
    public final void setScore(float score) {
        this.score = score;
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
