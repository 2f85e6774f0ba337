/*
 * Holds one category row of a message home view: its type id and title, icon, unread count and an
 * entry's content, tag and time, all as public fields with pass-through accessors.
 */
package com.landemex.main.model;

/**
 * 消息主页 类型模型
 */
public final class MessageCategoryInfo {

    /**
     * 消息内容
     */
    public String dataContent;

    /**
     * 消息标签
     * */
    public String dataTag;

    /**
     * 消息时间
     * */
    public String dataTime;

    /**
     * 是否有数据
     */
    public String hasData;

    /**
     * 类型的图标对应的地址
     */
    public String iconUrl;
    /**
     * linkTo has no description of its own; it is a free string with no format check, read and
     * written through getLinkTo and setLinkTo.
     */
    public String linkTo;
    /**
     * 未读消息数量
     */
    public int noRead;

    /**
     * 类型id
     */
    public int type;

    /**
     * 类型名称
     */
    public String typeTitle;

    public final String getDataContent() {
        return dataContent;
    }

    public final String getDataTag() {
        return dataTag;
    }

    public final String getDataTime() {
        return dataTime;
    }

    /**
     * hasData is a String rather than a boolean, so callers decide which text means yes; unset, it
     * is null.
     */
    public final String getHasData() {
        return hasData;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getLinkTo() {
        return linkTo;
    }

    /**
     * noRead starts at 0 and is not updated from any other field here; it changes only through
     * setNoRead or direct assignment.
     */
    public final int getNoRead() {
        return noRead;
    }

    public final int getType() {
        return type;
    }

    public final String getTypeTitle() {
        return typeTitle;
    }

    public final void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public final void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public final void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public final void setHasData(String hasData) {
        this.hasData = hasData;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public final void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }
}
