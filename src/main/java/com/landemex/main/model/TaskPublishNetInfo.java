/*
 * Carries the data for publishing a task: title, content and file text, picture paths, tags, and
 * two lists of execute-position entries for executors and duplicators, all exposed through plain
 * getters and setters.
 */
package com.landemex.main.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 任务发布信息
 */
final public class TaskPublishNetInfo {
    /**
     * Same element type as executors; the two lists differ only in which field holds them.
     */
    public List<TaskExecutePositionNetInfo> duplicators;

    public List<String> picImgs;
    public List<TaskTagNetInfo> tags;

    public List<TaskExecutePositionNetInfo> executors;
    /**
     * Pins the JSON key to isUploadFile and marks it for serialization; its accessors are named
     * isUploadFile() and setUploadFile, and the value starts at 2 for each new instance.
     */
    @JSONField(name = "isUploadFile", serialize = true)
    public int isUploadFile = 2;

    public String content;

    public String fileContent;

    public String title;

    /**
     * Int flag starting at 0, matching the field of the same name in TaskInfo.
     */
    public int useLocalImage;

    public final List<TaskExecutePositionNetInfo> getDuplicators() {
        return this.duplicators;
    }

    public final void setDuplicators(List<TaskExecutePositionNetInfo> duplicators) {
        this.duplicators = duplicators;
    }

    public final List<String> getPicImgs() {
        return this.picImgs;
    }

    public final void setPicImgs(List<String> picImgs) {
        this.picImgs = picImgs;
    }

    public final List<TaskTagNetInfo> getTags() {
        return this.tags;
    }

    public final void setTags(List<TaskTagNetInfo> tags) {
        this.tags = tags;
    }

    public final List<TaskExecutePositionNetInfo> getExecutors() {
        return this.executors;
    }

    public final void setExecutors(List<TaskExecutePositionNetInfo> executors) {
        this.executors = executors;
    }

    public final int isUploadFile() {
        return this.isUploadFile;
    }

    public final void setUploadFile(int isUploadFile) {
        this.isUploadFile = isUploadFile;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getFileContent() {
        return this.fileContent;
    }

    public final void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getUseLocalImage() {
        return this.useLocalImage;
    }

    public final void setUseLocalImage(int useLocalImage) {
        this.useLocalImage = useLocalImage;
    }
}
