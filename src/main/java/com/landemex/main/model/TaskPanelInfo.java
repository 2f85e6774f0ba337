/*
 * Holds the counts behind a task statistics panel: tasks to do, to do and overdue, finished on
 * time, finished late, and awaiting verification, each read and written through plain getters and
 * setters.
 */
package com.landemex.main.model;

/**
 * 任务面板统计
 */
final public class TaskPanelInfo {

    /**
     * Starts at 1 for a new instance, while every count below starts at 0 until set.
     */
    public int type = 1;

    public int todo;
    public int todoTimeout;

    public int finishOnTime;

    public int finishTimeout;


    public int toVerify;


    public final int getFinishOnTime() {
        return this.finishOnTime;
    }

    public final void setFinishOnTime(int finishOnTime) {
        this.finishOnTime = finishOnTime;
    }

    public final int getFinishTimeout() {
        return this.finishTimeout;
    }

    public final void setFinishTimeout(int finishTimeout) {
        this.finishTimeout = finishTimeout;
    }

    public final int getToVerify() {
        return this.toVerify;
    }

    public final void setToVerify(int toVerify) {
        this.toVerify = toVerify;
    }

    public final int getTodo() {
        return this.todo;
    }

    public final void setTodo(int todo) {
        this.todo = todo;
    }

    public final int getTodoTimeout() {
        return this.todoTimeout;
    }

    public final void setTodoTimeout(int todoTimeout) {
        this.todoTimeout = todoTimeout;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
