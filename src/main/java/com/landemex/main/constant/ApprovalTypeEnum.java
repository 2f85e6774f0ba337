/*
 * Assigns the codes 1, 2 and 3 to three constants, read through getType().
 */
package com.landemex.main.constant;

public enum ApprovalTypeEnum {
    HANG_UP(1),
    CLOSE(2),
    STOP_RECEIVE(3);

    public final int type;

    ApprovalTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
