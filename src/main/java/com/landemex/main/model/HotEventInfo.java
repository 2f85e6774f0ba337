/*
 * Holds one hot event record as plain mutable state: every field is public and also reachable
 * through a final getter and setter that read or assign it with no checks. Times and dates stay as
 * strings, so no parsing, format or range rule is applied here.
 */
package com.landemex.main.model;

/**
 * 热点事件信息
 */
public final class HotEventInfo {

    /**
     * 城市编码
     */
    public int cityCode;

    /**
     * 城市名称
     */
    public String cityName;

    /**
     * 事件内容
     */
    public String content;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 创建人id
     */
    public long createby;

    /**
     * 创建人名称
     */
    public String createbyName;

    /**
     * 事件结束时间
     */
    public String endDate;

    /**
     * 事件id
     */
    public long id;

    /**
     * 封面
     */
    public String mainImg;

    /**
     * 事件开始时间
     */
    public String startDate;

    /**
     * 事件状态
     */
    public String statusInfo;

    /**
     * 事件标题
     */
    public String title;

    /**
     * 事件类型
     */
    public String typeInfo;

    /**
     * Getters return fields as stored; an object never filled reads 0 for cityCode, createby and
     * id, and null for every string.
     */
    public final int getCityCode() {
        return cityCode;
    }

    public final String getCityName() {
        return cityName;
    }

    public final String getContent() {
        return content;
    }

    public final String getCreateTime() {
        return createTime;
    }

    /**
     * createby and createbyName are set separately, so nothing here keeps the id and the name in
     * step.
     */
    public final long getCreateby() {
        return createby;
    }

    public final String getCreatebyName() {
        return createbyName;
    }

    /**
     * endDate and startDate are raw strings; no check here makes the end fall after the start.
     */
    public final String getEndDate() {
        return endDate;
    }

    public final long getId() {
        return id;
    }

    public final String getMainImg() {
        return mainImg;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final String getStatusInfo() {
        return statusInfo;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTypeInfo() {
        return typeInfo;
    }

    /**
     * Setters assign the argument directly, including null or negative values; writing the public
     * field has the same effect.
     */
    public final void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setCreateby(long createby) {
        this.createby = createby;
    }

    public final void setCreatebyName(String createbyName) {
        this.createbyName = createbyName;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }
}
