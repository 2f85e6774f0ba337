/*
 * Bundles an approval's String id, attached files, executors and copyTos lists, applyCause and
 * approvalType, an explanation, a tasks string, a stop category and stop begin and end times.
 * Unlike ApprovalDetailInfo, the executor groups here sit in a field named executors.
 */
package com.landemex.main.model;

import java.util.List;

public final class ApprovalNetInfo {

    /**
     * id is a String here whereas ApprovalDetailInfo and ApprovalInfo use a long id, so moving an
     * id between them needs a conversion.
     */
    public String id;

    /**
     * The three list fields start null, and their setters keep the reference passed in.
     */
    public List<FileNetInfo> file;

    public List<ApprovalExecutorInfo> executors;

    public List<ApprovalUserInfo> copyTos;

    /**
     * applyCause and approvalType both default to 1, so a fresh instance reports 1 for each even
     * if never set.
     */
    public int applyCause = 1;

    public int approvalType = 1;

    public String applyExplain;

    /**
     * tasks is a single String rather than a list; nothing here parses any structure inside it.
     */
    public String tasks;

    public String stopCategory;

    public long stopBeginTime;

    public long stopEndTime;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final List<FileNetInfo> getFile() {
        return file;
    }

    public final void setFile(List<FileNetInfo> file) {
        this.file = file;
    }

    public final List<ApprovalUserInfo> getCopyTos() {
        return copyTos;
    }

    public final void setCopyTos(List<ApprovalUserInfo> copyTos) {
        this.copyTos = copyTos;
    }

    public final List<ApprovalExecutorInfo> getExecutors() {
        return executors;
    }

    public final void setExecutors(List<ApprovalExecutorInfo> executors) {
        this.executors = executors;
    }

    public final int getApplyCause() {
        return applyCause;
    }

    public final void setApplyCause(int applyCause) {
        this.applyCause = applyCause;
    }

    public final int getApprovalType() {
        return approvalType;
    }

    public final void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public final String getApplyExplain() {
        return applyExplain;
    }

    public final void setApplyExplain(String applyExplain) {
        this.applyExplain = applyExplain;
    }

    public final String getTasks() {
        return tasks;
    }

    public final void setTasks(String tasks) {
        this.tasks = tasks;
    }

    public final String getStopCategory() {
        return stopCategory;
    }

    public final void setStopCategory(String stopCategory) {
        this.stopCategory = stopCategory;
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
}
