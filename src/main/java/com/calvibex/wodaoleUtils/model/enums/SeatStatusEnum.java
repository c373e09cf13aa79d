/*
 * Maps seat states to their status code strings and offers a lookup from a code back to its
 * constant.
 */
package com.calvibex.wodaoleUtils.model.enums;

import java.io.Serializable;

/**
 * 座位状态枚举
 */
public enum  SeatStatusEnum implements Serializable {

    /**
     * 可用
     */
    ENABLE(""),

    /**
     * 使用
     */
    DISABLE_USING("1"),

    /**
     * 暂离
     */
    DISABLE_LEAVE("4"),

    /**
     * 已被预约
     */
    DISABLE_APPOINTMENT("0"),

    /**
     * 已完成
     */
    DISABLE_FINISH("3"),

    /**
     * 可抢
     */
    GRAB("2");

    String value;

    private SeatStatusEnum(String value){
        this.value = value;
    }
    public String getValue(){
        return value;
    }

    /**
     * Scans values() in order and returns the first constant whose value equals code, or null if
     * none matches. A null code also yields null, because equals(null) is false, while an empty
     * string yields ENABLE.
     */
    public static SeatStatusEnum getSeatStatusEnum(String code){
        SeatStatusEnum enumObj = null;
        for(SeatStatusEnum sse : SeatStatusEnum.values()){
            if(sse.getValue().equals(code)){
                enumObj = sse;
                break;
            }
        }
        return enumObj;
    }
}
