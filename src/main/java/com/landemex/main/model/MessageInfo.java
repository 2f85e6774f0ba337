/*
 * Holds one item of a message list: ids for the message, its first-level entry and its read
 * record, text fields, sender, send time, read and send status, plus counts. Every field is public
 * with a final getter and setter that pass values through, so the object is filled and read field
 * by field with no validation.
 */
package com.landemex.main.model;

/***
 * 消息列表子项
 */
public final class MessageInfo {

    /**
     * 一级消息id
     */
    public long enterId;

    /**
     * 图标
     */
    public String iconUrl;
    /**
     * linkTo has no description of its own; like iconUrl it is stored as given and is null when
     * unset.
     */
    public String linkTo;
    /**
     * 成员类型
     */
    public String memberType;

    /**
     * 消息内容
     */
    public String msgContent;

    /**
     * 消息id
     */
    public long msgId;

    /**
     * 消息标题
     */
    public String msgTitle;

    /**
     * 消息类型
     */
    public String msgType;

    /**
     * 未读数量
     */
    public int noReadNum;

    /**
     * 阅读记录id
     */
    public long readId;

    /**
     * 已读数量
     */
    public int readNum;

    /**
     * 阅读状态
     */
    public String readStatus;

    /**
     * 发送状态
     */
    public int sendStatus;

    /**
     * 发送状态名称
     */
    public String sendStatusDesc;

    /**
     * 发送时间
     */
    public String sendTime;

    /**
     * 发件人名称
     */
    public String senderName;

    /**
     * 状态
     */
    public int status;

    /**
     * 总数量
     */
    public int total;

    /**
     * 类型
     * */
    public int type;


    /**
     * enterId, msgId and readId default to 0, so an unset id cannot be told apart from a real 0
     * here.
     */
    public final long getEnterId() {
        return enterId;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getLinkTo() {
        return linkTo;
    }

    public final String getMemberType() {
        return memberType;
    }

    public final String getMsgContent() {
        return msgContent;
    }

    public final long getMsgId() {
        return msgId;
    }

    public final String getMsgTitle() {
        return msgTitle;
    }

    public final String getMsgType() {
        return msgType;
    }

    /**
     * noReadNum, readNum and total are independent ints; nothing here keeps readNum plus noReadNum
     * equal to total, so whoever fills the object must keep them consistent.
     */
    public final int getNoReadNum() {
        return noReadNum;
    }

    public final long getReadId() {
        return readId;
    }

    public final int getReadNum() {
        return readNum;
    }

    public final String getReadStatus() {
        return readStatus;
    }

    /**
     * sendStatus and sendStatusDesc are set separately; the code does not derive the description
     * from the number.
     */
    public final int getSendStatus() {
        return sendStatus;
    }

    public final String getSendStatusDesc() {
        return sendStatusDesc;
    }

    public final String getSendTime() {
        return sendTime;
    }

    public final String getSenderName() {
        return senderName;
    }

    /**
     * Two status-like pairs sit side by side, status as an int with readStatus as a String, and
     * type as an int with msgType as a String; each is set on its own.
     */
    public final int getStatus() {
        return status;
    }

    public final int getTotal() {
        return total;
    }

    public final int getType() {
        return type;
    }

    /**
     * Setters store their argument as is, so a negative count or id is accepted.
     */
    public final void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public final void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public final void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public final void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public final void setReadId(long readId) {
        this.readId = readId;
    }

    public final void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public final void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public final void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public final void setSendStatusDesc(String sendStatusDesc) {
        this.sendStatusDesc = sendStatusDesc;
    }

    public final void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
