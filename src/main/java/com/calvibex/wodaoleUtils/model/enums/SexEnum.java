/*
 * Pairs each sex code stored as text with its display label: value is the stored code and desc the
 * label.
 */
package com.calvibex.wodaoleUtils.model.enums;

import java.io.Serializable;

/**
 * 性别枚举
 */
public enum SexEnum implements Serializable {

    /**
     * 男
     */
    MALE("0", "男"),

    /**
     * 女
     */
    FEMALE("1", "女");

    String value;

    String desc;

    private SexEnum(String value, String desc){
        this.value = value;
        this.desc = desc;
    }

    public String getValue(){
        return value;
    }

    public String getDesc(){
        return desc;
    }
}
