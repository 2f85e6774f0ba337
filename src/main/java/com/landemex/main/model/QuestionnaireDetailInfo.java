/*
 * Holds the full view of one questionnaire: the people being assessed, attached files, the subject
 * list, scores, remark, status and flags. Lists are held by reference, so getters hand out the
 * same list object a setter stored and changes through it show up here. type and warinningFlag
 * start at 1, while other numbers start at 0 and references at null.
 */
package com.landemex.main.model;

import java.util.List;

/***
 * 问卷模型详情
 */
public final class QuestionnaireDetailInfo {

    /**
     * 被考核人
     * */
    public List<Evaluator> evaluated;

    /**
     * 被考核人名称
     * */
    public String evaluatedName;

    /**
     * 被考核人状态
     * */
    public int evaluatedStatus;

    /**
     * 问卷相关文件
     * */
    public List<OptionFileInfo> files;

    /**
     * 问卷id
     * */
    public long id;

    /**
     * questionId
     * */
    public long questionId;

    /**
     * 备注
     * */
    public String remark;

    /**
     * 总分
     * */
    public float scoreTotal;

    /**
     * 打分记录
     * */
    public float scoring;

    /**
     * 状态
     * */
    public int status;

    /**
     * 问卷主题内容
     * */
    public List<SubjectInfo> subjectList;

    /**
     * tester and title carry no description of their own; tester is an int starting at 0 and title
     * a string starting at null.
     */
    public int tester;

    public String title;

    /***
     * 问卷类型
     */
    public int type = 1;

    /**
     * 警告标志
     */
    public int warinningFlag = 1;

    /**
     * Returns the stored list itself, not a copy; it is null until setEvaluated is called.
     */
    public final List<Evaluator> getEvaluated() {
        return evaluated;
    }

    public final String getEvaluatedName() {
        return evaluatedName;
    }

    public final int getEvaluatedStatus() {
        return evaluatedStatus;
    }

    public final List<OptionFileInfo> getFiles() {
        return files;
    }

    public final long getId() {
        return id;
    }

    public final long getQuestionId() {
        return questionId;
    }

    public final String getRemark() {
        return remark;
    }

    /**
     * scoreTotal and scoring are separate floats; neither is computed from subjectList here.
     */
    public final float getScoreTotal() {
        return scoreTotal;
    }

    public final float getScoring() {
        return scoring;
    }

    public final int getStatus() {
        return status;
    }

    public final List<SubjectInfo> getSubjectList() {
        return subjectList;
    }

    public final int getTester() {
        return tester;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Reads 1 unless setType has been called, because the field starts at 1 rather than 0.
     */
    public final int getType() {
        return type;
    }

    /**
     * Reads 1 by default for the same reason; unlike the boolean flag in QuestionnaireInfo, this
     * flag is an int.
     */
    public final int getWarinningFlag() {
        return warinningFlag;
    }

    public final void setEvaluated(List<Evaluator> evaluated) {
        this.evaluated = evaluated;
    }

    public final void setEvaluatedName(String evaluatedName) {
        this.evaluatedName = evaluatedName;
    }

    public final void setEvaluatedStatus(int evaluatedStatus) {
        this.evaluatedStatus = evaluatedStatus;
    }

    /**
     * Stores the given list reference as is; null is accepted.
     */
    public final void setFiles(List<OptionFileInfo> files) {
        this.files = files;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setScoreTotal(float scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public final void setScoring(float scoring) {
        this.scoring = scoring;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSubjectList(List<SubjectInfo> subjectList) {
        this.subjectList = subjectList;
    }

    public final void setTester(int tester) {
        this.tester = tester;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setWarinningFlag(int warinningFlag) {
        this.warinningFlag = warinningFlag;
    }
}
