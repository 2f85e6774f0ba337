package com.landemex.main.constant;

/**
 * Assigns the seven unit kinds named in the trailing comments the codes 0 to 6. TYPE_THING_GROUP
 * is declared sixth but holds 1.
 */
public enum OrangeType {
    TYPE_COMPANY(0),//公司
    TYPE_BRAND(2),//品牌
    TYPE_REGION(3),//区域
    TYPE_CHILD_COMPANY(4),//子公司
    TYPE_DEPARTMENT(5),//部门
    TYPE_THING_GROUP(1),//事组
    TYPE_STORE(6);//门店

    public final int type;

    OrangeType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
