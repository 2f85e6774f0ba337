/*
 * Holds one row of a questionnaire list: ids for the record, the questionnaire, the answering
 * department and the assessed person, creator text, times, total score, status, type and a
 * reminder flag. Every field is public with a final getter and setter that pass values through
 * without checks.
 */
package com.landemex.main.model;

import java.util.List;

/***
 * 问卷模型
 */
public final class QuestionnaireInfo {

    /**
     * 答题部门id
     */
    public long answerOrgId;

    /**
     * 答题时间
     */
    public long answerTime;

    /**
     * 创建人
     */
    public String createBy;

    /**
     * 创建部门
     */
    public String createOrg;

    /**
     * 被测评人员
     */
    public List<Evaluator> evaluated;

    /***
     * 被考评人id
     */
    public long evaluatedId;

    /**
     * 被考评人状态
     */
    public int evaluatedStatus;

    /**
     * 结束时间
     */
    public long evaluationEndDate;

    /**
     * id
     */
    public long id;

    /**
     * 推送时间
     */
    public long pushTime;

    /**
     * 问卷id
     */
    public long questionId;

    /**
     * 总分
     */
    public double scoreTotal;

    /**
     * 状态
     */
    public int status;

    /**
     * 标题
     */
    public String title;

    /**
     * 类型
     */
    public int type;

    /**
     * 提醒标志
     */
    public boolean warmingFlag;

    public final long getAnswerOrgId() {
        return answerOrgId;
    }

    /**
     * answerTime, evaluationEndDate and pushTime are plain longs; their unit is not fixed here,
     * and 0 is what an unset time reads.
     */
    public final long getAnswerTime() {
        return answerTime;
    }

    public final String getCreateBy() {
        return createBy;
    }

    public final String getCreateOrg() {
        return createOrg;
    }

    /**
     * evaluated is a list held by reference alongside the single evaluatedId; nothing here keeps
     * the two in step.
     */
    public final List<Evaluator> getEvaluated() {
        return evaluated;
    }

    public final long getEvaluatedId() {
        return evaluatedId;
    }

    public final int getEvaluatedStatus() {
        return evaluatedStatus;
    }

    public final long getEvaluationEndDate() {
        return evaluationEndDate;
    }

    /**
     * id and questionId are distinct longs; both default to 0 until set.
     */
    public final long getId() {
        return id;
    }

    public final long getPushTime() {
        return pushTime;
    }

    public final long getQuestionId() {
        return questionId;
    }

    /**
     * scoreTotal is a double here, while QuestionnaireDetailInfo uses a float for its total;
     * moving a value between them as float can lose precision.
     */
    public final double getScoreTotal() {
        return scoreTotal;
    }

    public final int getStatus() {
        return status;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }

    /**
     * warmingFlag is a boolean starting false, whereas the detail class uses an int flag starting
     * at 1, so converting between them needs an explicit rule.
     */
    public final boolean getWarmingFlag() {
        return warmingFlag;
    }

    /**
     * Setters assign the argument directly; setEvaluated keeps the caller's list rather than
     * copying it.
     */
    public final void setAnswerOrgId(long answerOrgId) {
        this.answerOrgId = answerOrgId;
    }

    public final void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public final void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public final void setCreateOrg(String createOrg) {
        this.createOrg = createOrg;
    }

    public final void setEvaluated(List<Evaluator> evaluated) {
        this.evaluated = evaluated;
    }

    public final void setEvaluatedId(long evaluatedId) {
        this.evaluatedId = evaluatedId;
    }

    public final void setEvaluatedStatus(int evaluatedStatus) {
        this.evaluatedStatus = evaluatedStatus;
    }

    public final void setEvaluationEndDate(long evaluationEndDate) {
        this.evaluationEndDate = evaluationEndDate;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public final void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public final void setScoreTotal(double scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setWarmingFlag(boolean warmingFlag) {
        this.warmingFlag = warmingFlag;
    }
}
