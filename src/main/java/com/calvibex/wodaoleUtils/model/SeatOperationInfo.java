/*
 * Carries the raw result strings of seat operations (reservation, sign-in, cancellation and
 * temporary departure) plus a limitTime string, each with a getter and setter. No value is parsed
 * or checked here.
 */
package com.calvibex.wodaoleUtils.model;

public class SeatOperationInfo extends EntityBase {
	// 座位预约结果
	private String orderResult;
	// 座位签到结果
	private String signedResult;
	// 座位取消预约结果
	private String canceledResult;
	// 座位暂离
	private String temporaryDepartResult;

	/**
	 * Stored and returned as unparsed text, like the four result fields.
	 */
	private String limitTime;

	public String getOrderResult() {
		return orderResult;
	}

	public void setOrderResult(String orderResult) {
		this.orderResult = orderResult;
	}

	public String getSignedResult() {
		return signedResult;
	}

	public void setSignedResult(String signedResult) {
		this.signedResult = signedResult;
	}

	public String getCanceledResult() {
		return canceledResult;
	}

	public void setCanceledResult(String canceledResult) {
		this.canceledResult = canceledResult;
	}

	public String getTemporaryDepartResult() {
		return temporaryDepartResult;
	}

	public void setTemporaryDepartResult(String temporaryDepartResult) {
		this.temporaryDepartResult = temporaryDepartResult;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}
}
