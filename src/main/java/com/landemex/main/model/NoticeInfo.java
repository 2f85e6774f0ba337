/*
 * Holds one announcement: its id, content, link, start, end and push dates as strings, and its
 * type as text, numeric code and color, all public with pass-through getters and setters.
 */
package com.landemex.main.model;

public final class NoticeInfo {

    /**
     * 内容
     */
    public String content;

    /**
     * 公告id
     */
    public long dataId;

    /**
     * 结束时间
     */
    public String endDate;

    /**
     * 跳转连接
     */
    public String linkTo;

    /**
     * 推送时间
     */
    public String pushDate;

    /**
     * 开始时间
     */
    public String startDate;

    /**
     * 公告类型
     */
    public String type;

    /**
     * 公告类型编码
     */
    public int typeCode;

    /**
     * 类型颜色
     */
    public String typeColor;

    public final String getContent() {
        return content;
    }

    public final long getDataId() {
        return dataId;
    }

    /**
     * Dates are kept as raw strings; no parsing or start-before-end check happens in this class.
     */
    public final String getEndDate() {
        return endDate;
    }

    public final String getLinkTo() {
        return linkTo;
    }

    public final String getPushDate() {
        return pushDate;
    }

    public final String getStartDate() {
        return startDate;
    }

    /**
     * type, typeCode and typeColor are three independent fields; nothing here maps the code to its
     * text or color, so each must be set.
     */
    public final String getType() {
        return type;
    }

    public final int getTypeCode() {
        return typeCode;
    }

    public final String getTypeColor() {
        return typeColor;
    }

    /**
     * Setters assign without checks, and the public fields can be written directly with the same
     * result.
     */
    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public final void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public final void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }
}
