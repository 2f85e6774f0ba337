/*
 * Detailed view of one approval as a BaseInfo: identity and text fields, the applicant's post and
 * org, stop begin and end times, attached files, executors grouped by sort, copyTos users, and a
 * currentSort and maxSort pair. Every field is public with a matching getter and setter, so either
 * path reads and writes the same state.
 */
package com.landemex.main.model;

import com.landemex.aihotellib.model.BaseInfo;

import java.util.List;

public final class ApprovalDetailInfo extends BaseInfo {

    public long id;

    public String title;

    public String name;

    public String applyStatus;

    public String postName;

    public String orgName;

    /**
     * status is an int while applyStatus is a String; they are separate fields and neither is
     * derived from the other here.
     */
    public int status;

    public String taskName;

    public String stopCategory;

    public String image;

    /**
     * Begin and end are independent longs; nothing here checks their order.
     */
    public long stopBeginTime;

    public long stopEndTime;

    public String applyExplain;

    public int applyCause;

    public String jobNo;

    /**
     * createTime is a String in this class, while ApprovalInfo keeps createTime as a long, so
     * copying between the two needs a conversion.
     */
    public String createTime;

    /**
     * file, execoutionRPVo and copyTos start null, not empty, so callers iterating them must check
     * for null first.
     */
    public List<FileNetInfo> file;

    /**
     * Each ApprovalExecutorInfo pairs a sort number with its own user list.
     */
    public List<ApprovalExecutorInfo> execoutionRPVo;

    public List<ApprovalUserInfo> copyTos;

    /**
     * mayCheck is a plain int; this class attaches no meaning to its values.
     */
    public int mayCheck;

    public String createBy;

    /**
     * currentSort starts at 1 while maxSort starts at 0, so a fresh instance has currentSort
     * greater than maxSort until maxSort is set.
     */
    public int currentSort = 1;

    public int maxSort;

    /**
     * approvalType is an int here but a String in ApprovalInfo.
     */
    public int approvalType;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getApplyStatus() {
        return applyStatus;
    }

    public final void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public final String getPostName() {
        return postName;
    }

    public final void setPostName(String postName) {
        this.postName = postName;
    }

    public final String getOrgName() {
        return orgName;
    }

    public final void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getTaskName() {
        return taskName;
    }

    public final void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public final String getStopCategory() {
        return stopCategory;
    }

    public final void setStopCategory(String stopCategory) {
        this.stopCategory = stopCategory;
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

    public final String getApplyExplain() {
        return applyExplain;
    }

    public final void setApplyExplain(String applyExplain) {
        this.applyExplain = applyExplain;
    }

    public final int getApplyCause() {
        return applyCause;
    }

    public final void setApplyCause(int applyCause) {
        this.applyCause = applyCause;
    }

    public final String getJobNo() {
        return jobNo;
    }

    public final void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final List<FileNetInfo> getFile() {
        return file;
    }

    /**
     * The list setters store the reference they are given, so later changes to the caller's list
     * are visible through this object.
     */
    public final void setFile(List<FileNetInfo> file) {
        this.file = file;
    }

    public final List<ApprovalExecutorInfo> getExecoutionRPVo() {
        return execoutionRPVo;
    }

    public final void setExecoutionRPVo(List<ApprovalExecutorInfo> execoutionRPVo) {
        this.execoutionRPVo = execoutionRPVo;
    }

    public final List<ApprovalUserInfo> getCopyTos() {
        return copyTos;
    }

    public final void setCopyTos(List<ApprovalUserInfo> copyTos) {
        this.copyTos = copyTos;
    }

    public final int getMayCheck() {
        return mayCheck;
    }

    public final void setMayCheck(int mayCheck) {
        this.mayCheck = mayCheck;
    }

    public final String getCreateBy() {
        return createBy;
    }

    public final void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public final int getCurrentSort() {
        return currentSort;
    }

    public final void setCurrentSort(int currentSort) {
        this.currentSort = currentSort;
    }

    public final int getMaxSort() {
        return maxSort;
    }

    public final void setMaxSort(int maxSort) {
        this.maxSort = maxSort;
    }

    public final int getApprovalType() {
        return approvalType;
    }

    public final void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }
}
