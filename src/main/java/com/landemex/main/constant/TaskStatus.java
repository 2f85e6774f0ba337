package com.landemex.main.constant;

/**
 * Holds four status codes (20, 1, 10, 50). TaskInfoViewHolder compares against FINISH's code to
 * choose its end-time label.
 */
public enum  TaskStatus {
    FINISH(20),   //完成
    UNDONE(1),
    UNACCEPT(10), //待接
    HANG_UP(50);

    public final int status;

    TaskStatus(int status){
        this.status =status;
    }
    public final int getStatus(){
        return status;
    }
}
