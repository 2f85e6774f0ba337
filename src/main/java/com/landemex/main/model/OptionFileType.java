/*
 * Four file kinds that OptionFileInfo uses to tag an attachment.
 */
package com.landemex.main.model;

public enum OptionFileType {

    /**
     * 文件类型
     * */
    PDF, WORD, EXCEL, PNG
}
