/*
 * Serializable pair of a comment text and a list of attachment strings, so an instance can pass
 * through Java serialization.
 */
package com.landemex.main.model;

import java.io.Serializable;
import java.util.List;

public final class ExecuteTaskInfo implements Serializable {

    public String comment;

    /**
     * Starts null, and the setter keeps the given list reference.
     */
    public List<String> lstAttachments;

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final List<String> getLstAttachments() {
        return lstAttachments;
    }

    public final void setLstAttachments(List<String> lstAttachments) {
        this.lstAttachments = lstAttachments;
    }
}
