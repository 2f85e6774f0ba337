/*
 * Plain record of one item with a numeric msgId, a title and a body text, each reachable as a
 * public field and through a getter and setter pair.
 */
package com.landemex.main.model;

public final class AnnounceInfo {

    public long msgId;

    public String msgTitle;

    public String content;

    public final long getMsgId() {
        return msgId;
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final String getMsgTitle() {
        return msgTitle;
    }

    public final void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
