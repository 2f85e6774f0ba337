/*
 * Describes one file attached to a questionnaire, with its id, name, URL and file kind, through
 * pass-through accessors.
 */
package com.landemex.main.model;

public final class OptionFileInfo {

    /**
     * 文件id
     */
    public long id;

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 文件地址
     */
    public String fileUrl;


    /**
     * 文件类型
     */
    public OptionFileType fileType = OptionFileType.WORD;

    public final String getFileName() {
        return fileName;
    }

    /**
     * fileType starts as WORD, so an object whose kind is never set reports WORD; setFileType
     * accepts null, and then this returns null.
     */
    public final OptionFileType getFileType() {
        return fileType;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final long getId() {
        return id;
    }


    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setFileType(OptionFileType fileType) {
        this.fileType = fileType;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
