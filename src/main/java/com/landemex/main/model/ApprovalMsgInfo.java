/*
 * Holds a linkto string, a url, a typeName and an int approvalType, each with a getter and setter.
 */
package com.landemex.main.model;

public final class ApprovalMsgInfo {

    public String linkto;

    /**
     * Starts at 1 rather than 0, so an instance whose type is never set reads as 1.
     */
    public int approvalType = 1;

    public String url;

    public String typeName;

    public final String getLinkto() {
        return linkto;
    }

    public final void setLinkto(String linkto) {
        this.linkto = linkto;
    }

    public final int getApprovalType() {
        return approvalType;
    }

    public final void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
