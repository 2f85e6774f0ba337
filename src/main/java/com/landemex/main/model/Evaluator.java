/*
 * Plain record of long ids and text: a userId with userName and jobNo, an evaluated org and an
 * evaluated post each kept as an id plus a name, a creator id plus createName, a createTime
 * string, further qsId, evaluatedId and receiverId values, and the int evaluatedFlag and
 * evaluatedType.
 */
package com.landemex.main.model;

public final class Evaluator {

    /**
     * id is separate from userId, evaluatedId and receiverId; each is its own long field.
     */
    public long id;

    public long userId;

    public String userName;

    public String jobNo;

    /**
     * Id and name are stored side by side with no link between them; setting one does not update
     * the other.
     */
    public long evaluatedOrgId;

    public String evaluatedOrgName;

    /**
     * The same id-plus-name pairing applies here: evaluatedPostId and evaluatedPost are set
     * independently.
     */
    public long evaluatedPostId;

    public String evaluatedPost;

    /**
     * createBy is a long here, whereas ApprovalDetailInfo and ApprovalInfo keep createBy as a
     * String; createName is a separate String field.
     */
    public long createBy;

    public String createName;

    /**
     * createTime is kept as a String, so no parsing or time zone handling happens in this class.
     */
    public String createTime;

    /**
     * evaluatedFlag and evaluatedType are plain ints with no range check, and every long id
     * defaults to 0 when unset.
     */
    public int evaluatedFlag;

    public long qsId;

    public long evaluatedId;

    public long receiverId;

    public int evaluatedType;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getJobNo() {
        return jobNo;
    }

    public final void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public final long getEvaluatedOrgId() {
        return evaluatedOrgId;
    }

    public final void setEvaluatedOrgId(long evaluatedOrgId) {
        this.evaluatedOrgId = evaluatedOrgId;
    }

    public final String getEvaluatedOrgName() {
        return evaluatedOrgName;
    }

    public final void setEvaluatedOrgName(String evaluatedOrgName) {
        this.evaluatedOrgName = evaluatedOrgName;
    }

    public final long getEvaluatedPostId() {
        return evaluatedPostId;
    }

    public final void setEvaluatedPostId(long evaluatedPostId) {
        this.evaluatedPostId = evaluatedPostId;
    }

    public final String getEvaluatedPost() {
        return evaluatedPost;
    }

    public final void setEvaluatedPost(String evaluatedPost) {
        this.evaluatedPost = evaluatedPost;
    }

    public final long getCreateBy() {
        return createBy;
    }

    public final void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public final String getCreateName() {
        return createName;
    }

    public final void setCreateName(String createName) {
        this.createName = createName;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final int getEvaluatedFlag() {
        return evaluatedFlag;
    }

    public final void setEvaluatedFlag(int evaluatedFlag) {
        this.evaluatedFlag = evaluatedFlag;
    }

    public final long getQsId() {
        return qsId;
    }

    public final void setQsId(long qsId) {
        this.qsId = qsId;
    }

    public final long getEvaluatedId() {
        return evaluatedId;
    }

    public final void setEvaluatedId(long evaluatedId) {
        this.evaluatedId = evaluatedId;
    }

    public final long getReceiverId() {
        return receiverId;
    }

    public final void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public final int getEvaluatedType() {
        return evaluatedType;
    }

    public final void setEvaluatedType(int evaluatedType) {
        this.evaluatedType = evaluatedType;
    }
}
