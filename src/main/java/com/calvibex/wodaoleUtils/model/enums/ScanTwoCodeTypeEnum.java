/*
 * Maps each scan action to a two-digit code string read through getValue. The codes do not follow
 * declaration order, so ordinal() cannot stand in for them.
 */
package com.calvibex.wodaoleUtils.model.enums;

import java.io.Serializable;

/**
 * 扫码获取的类型标识
 *
 */
public enum ScanTwoCodeTypeEnum implements Serializable {


	/**
	 * 扫码预约
     */
	SCAN_ORDER("10"),

	/**
	 * 签到进馆
     */
	SCAN_SIGN_IN("11"),

	/**
	 * 签退离馆
     */
	SCAN_SIGN_EXIT("13"),

	/**
	 * 暂时离席
     */
	SCAN_TEMP_EXIT("12");

	String value;

	ScanTwoCodeTypeEnum(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}
}
