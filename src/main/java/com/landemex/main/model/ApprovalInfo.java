/*
 * Summary of one approval as a BaseInfo, holding id, creator, creation time, title, type, org,
 * status, image, stop times and applyCause, plus a boolean isSelected flag that defaults to false.
 */
package com.landemex.main.model;

import com.landemex.aihotellib.model.BaseInfo;

public final class ApprovalInfo extends BaseInfo {

    public long id;

    public String createBy;

    /**
     * createTime is a long here, unlike the String createTime in ApprovalDetailInfo.
     */
    public long createTime;

    public String title;

    /**
     * approvalType is a String here, while ApprovalDetailInfo, ApprovalMsgInfo and ApprovalNetInfo
     * keep it as an int.
     */
    public String approvalType;

    public String orgName;

    public String applyStatus;

    /**
     * status as an int and applyStatus as a String are stored separately.
     */
    public int status;

    public String image;

    /**
     * No order check is made between stopBeginTime and stopEndTime.
     */
    public long stopBeginTime;

    public long stopEndTime;

    public int applyCause;

    /**
     * The field and the isSelected() getter share a name, which Java allows because one is a field
     * and the other a method.
     */
    public boolean isSelected;

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the same field the getter reads, so setSelected(true) followed by isSelected()
     * returns true.
     */
    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getCreateBy() {
        return createBy;
    }

    public final void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getApprovalType() {
        return approvalType;
    }

    public final void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    public final String getOrgName() {
        return orgName;
    }

    public final void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public final String getApplyStatus() {
        return applyStatus;
    }

    public final void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final long getStopBeginTime() {
        return stopBeginTime;
    }

    public final void setStopBeginTime(long stopBeginTime) {
        this.stopBeginTime = stopBeginTime;
    }

    public final long getStopEndTime() {
        return stopEndTime;
    }

    public final void setStopEndTime(long stopEndTime) {
        this.stopEndTime = stopEndTime;
    }

    public final int getApplyCause() {
        return applyCause;
    }

    public final void setApplyCause(int applyCause) {
        this.applyCause = applyCause;
    }
}
