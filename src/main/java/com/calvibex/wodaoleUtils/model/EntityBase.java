package com.calvibex.wodaoleUtils.model;

import java.io.Serializable;

/**
 * Base of every response bean: retCode ("0000" = success, Constants.RESULT_SUCCESS) and msg.
 * Serializable, so subclasses that travel as Intent extras keep these fields.
 */
public class EntityBase implements Serializable {

	// 返回码
	private String retCode;

	// 返回信息
	private String msg;

	public String getRetCode() {
		return retCode;
	}

	public String getMsg() {
		return msg;
	}
}
