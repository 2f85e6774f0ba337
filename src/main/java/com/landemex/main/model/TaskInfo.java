/*
 * Holds one task as a mutable, Serializable bean whose public fields are also exposed through
 * final getters and setters, and whose field myTAsk is bound to the JSON key isMyTAsk by
 * fastjson's annotation. Most accessors copy one field in or out unchanged. setFile and setImages
 * also derive lists: the first splits its comma-separated string into taskImages, and the second
 * splits its string into executeAvatar. Because those setters overwrite the lists on every call, a
 * list set directly through setTaskImages or setExecuteAvatar is lost if the matching string
 * setter runs afterwards, so the order of calls matters.
 */
package com.landemex.main.model;

import com.alibaba.fastjson.annotation.JSONField;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

//任务信息
final public class TaskInfo implements Serializable {

    public String begin;
    public long id;
    public String name;
    public long deadline;
    public String body;
    public long executorId;

    public int status;
    public int accomplish;
    public int noAccomplish;

    //是否是我的任务
    @JSONField(name = "isMyTAsk")
    public int myTAsk;

    /**
     * Not marked transient, so it travels in the serialized form like the other non-static fields;
     * it is read through isSelected and written through setSelected.
     */
    public boolean isSelected;

    public String time;
    public int needEvidence;


    public long executeTime; //执行时间
    public long createTime;//创建时间
    public long taskSendId;
    public int executeStatus;  //执行人对应的任务的状态
    /**
     * Rebuilt by setImages from the images string, so it is null after setImages(null);
     * setExecuteAvatar stores the caller's list itself.
     */
    public List<String> executeAvatar;// 任务某个  执行人头像 数组

    public int pushCount;


    /**
     * Placed ahead of its field useLocalImage and its setter setUseLocalImage, which sit further
     * down; Java resolves the field regardless of declaration order.
     */
    public final int getUseLocalImage() {
        return useLocalImage;
    }

    /**
     * Boxed Long, unlike the other ids, so it can hold null and getOwnerId can return null;
     * unboxing that result into a long throws NullPointerException.
     */
    public Long ownerId;
    public int guideId;
    public long taskStartTime;
    public long createby;
    public long createbyName;
    public String positionNames;
    public String image;

    public int ownerType;
    /**
     * Starts at 1 for every new instance, as sex below does, while all other numeric fields here
     * start at 0.
     */
    public int taskType = 1;
    public String postName;

    public String taskTypeName;


    public String file;
    public int useLocalImage;


    /**
     * Filled by setFile from the file string; a list handed to setTaskImages stays as the same
     * reference until the next setFile call replaces it.
     */
    public List<String> taskImages;

    /**
     * Stores the caller's list without copying; a later setFile call discards it in favour of a
     * fresh split of file.
     */
    public final void setTaskImages(List<String> taskImages) {
        this.taskImages = taskImages;
    }

    public String images;

    public String functional;

    public String taskLabel;
    public String categoryId;

    public int sex = 1;

    public String uplodDesc;

    public int isPast;


    public final int getAccomplish() {
        return this.accomplish;
    }

    public final void setAccomplish(int accomplish) {
        this.accomplish = accomplish;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final void setBegin(String begin) {
        this.begin = begin;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getCreateby() {
        return this.createby;
    }

    public final void setCreateby(long createby) {
        this.createby = createby;
    }

    public final long getCreatebyName() {
        return this.createbyName;
    }

    public final void setCreatebyName(long createbyName) {
        this.createbyName = createbyName;
    }

    public final long getDeadline() {
        return this.deadline;
    }

    public final void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public final List<String> getExecuteAvatar() {
        return this.executeAvatar;
    }

    public final void setExecuteAvatar(List<String> executeAvatar) {
        this.executeAvatar = executeAvatar;
    }

    public final int getExecuteStatus() {
        return this.executeStatus;
    }

    public final void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }

    public final long getExecuteTime() {
        return this.executeTime;
    }

    public final void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public final long getExecutorId() {
        return this.executorId;
    }

    public final void setExecutorId(long executorId) {
        this.executorId = executorId;
    }

    public final String getFile() {
        return this.file;
    }

    // also splits the comma-separated file list into taskImages
    public final void setFile(String file) {
        this.file = file;
        // Left null when file is null, so setFile(null) clears taskImages instead of keeping the
        // previous list.
        List<String> list2 = null;
        if ( file != null) {

            // Splits on every comma with no limit and keeps empty pieces: "a.jpg,b.jpg" gives
            // [a.jpg, b.jpg], "a.jpg," gives [a.jpg, ""], and "" gives a one-element list holding
            // the empty string.
            List list = StringsKt.split((CharSequence) file, new String[]{","}, false, 0);
            if (list != null) {
                // Copies the split result into a mutable list, so callers may add to or remove
                // from taskImages.
                list2 = CollectionsKt.toMutableList((Collection) list);
            }
        }
        taskImages = list2;
    }

    public final String getFunctional() {
        return this.functional;
    }

    public final void setFunctional(String functional) {
        this.functional = functional;
    }

    public final int getGuideId() {
        return this.guideId;
    }

    public final void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getImage() {
        return this.image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final int getMyTAsk() {
        return this.myTAsk;
    }

    public final void setMyTAsk(int myTAsk) {
        this.myTAsk = myTAsk;
    }

    public final String getImages() {
        return this.images;
    }

    // also splits the comma-separated image list into executeAvatar
    public final void setImages(String images) {
        this.images = images;

        // Stays null for a null argument, so setImages(null) also clears executeAvatar.
        List listData = null;
        if ( images != null) {

            // Same split as in setFile: "u1,u2" becomes [u1, u2], and an empty string yields one
            // empty entry, not an empty list.
            List list = StringsKt.split((CharSequence) images, new String[]{","}, false, 0);
            if (list != null) {
                listData = CollectionsKt.toMutableList((Collection) list);
            }
        }
        executeAvatar = listData;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getNeedEvidence() {
        return this.needEvidence;
    }

    public final void setNeedEvidence(int needEvidence) {
        this.needEvidence = needEvidence;
    }

    public final int getNoAccomplish() {
        return this.noAccomplish;
    }

    public final void setNoAccomplish(int noAccomplish) {
        this.noAccomplish = noAccomplish;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public final int getOwnerType() {
        return this.ownerType;
    }

    public final void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * Returns the int flag rather than a boolean; setPast and setIsPast both write this same
     * field.
     */
    public final int isPast() {
        return this.isPast;
    }

    public final void setPast(int isPast) {
        this.isPast = isPast;
    }

    public final void setIsPast(int isPast) {
        this.isPast = isPast;
    }

    public final String getPositionNames() {
        return this.positionNames;
    }

    public final void setPositionNames(String positionNames) {
        this.positionNames = positionNames;
    }

    public final String getPostName() {
        return this.postName;
    }

    public final void setPostName(String postName) {
        this.postName = postName;
    }

    public final int getPushCount() {
        return this.pushCount;
    }

    public final void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final int getSex() {
        return this.sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final List<String> getTaskImages() {
        return this.taskImages;
    }

    public final String getTaskLabel() {
        return this.taskLabel;
    }

    public final void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public final long getTaskSendId() {
        return this.taskSendId;
    }

    public final void setTaskSendId(long taskSendId) {
        this.taskSendId = taskSendId;
    }

    public final long getTaskStartTime() {
        return this.taskStartTime;
    }

    public final void setTaskStartTime(long taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public final int getTaskType() {
        return this.taskType;
    }

    public final void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public final String getTaskTypeName() {
        return this.taskTypeName;
    }

    public final void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUplodDesc() {
        return this.uplodDesc;
    }

    public final void setUplodDesc(String uplodDesc) {
        this.uplodDesc = uplodDesc;
    }

    public final void setUseLocalImage(int useLocalImage) {
        this.useLocalImage = useLocalImage;
    }

    /**
     * Declared after the accessors that use it; like the other reference fields without an
     * initializer it starts as null.
     */
    public String title;
}
