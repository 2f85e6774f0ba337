/*
 * Mutable holder for one file: its name, remote URL, local path, type, size in bytes plus a
 * display string, an int icon value and a MIME type. Fields are public, so the getters and setters
 * are a second way to reach the same state.
 */
package com.landemex.main.model;

import org.jetbrains.annotations.NotNull;

public final class AHFileInfo {

    public String fileName;

    public String fileUrl;

    public String filePath;

    /**
     * Defaults to PNG until setFileType is called, while fileMimeType defaults separately to
     * "image/jpeg"; the two fields are set independently.
     */
    public OptionFileType fileType = OptionFileType.PNG;

    /**
     * Raw size as a long; fileSizeStr is a separate field and is not derived from it here, so
     * callers set both.
     */
    public long fileSize;

    public String fileSizeStr;

    /**
     * Holds an int value, which getFileIconUrl and setFileIconUrl pass through unchanged.
     */
    public int fileIconUrl;

    public String fileMimeType = "image/jpeg";

    public final OptionFileType getFileType() {
        return fileType;
    }

    public final void setFileType(@NotNull OptionFileType optionFileType) {
        this.fileType = optionFileType;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getFileIconUrl() {
        return fileIconUrl;
    }

    public final void setFileIconUrl(int fileIconUrl) {
        this.fileIconUrl = fileIconUrl;
    }

    public final String getFileMimeType() {
        return fileMimeType;
    }

    public final void setFileMimeType(@NotNull String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final String getFileSizeStr() {
        return fileSizeStr;
    }

    public final void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }
}
