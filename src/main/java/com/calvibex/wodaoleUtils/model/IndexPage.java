package com.calvibex.wodaoleUtils.model;

/**
 * Home-page status of the current record. Times are "HH:mm"; expiredTime is whole seconds.
 */
public class IndexPage extends EntityBase {

	// 座位状态 (SeatStatusEnum)
	private String status;

	// 头像路径
	private String icon;

	// 是否有记录 "0" 无, "1" 倒计时
	private String recordExistFlag;

	// 操作时间
	private String operationTime;

	// 状态信息
	private String msgText;

	// 剩余秒数
	private String expiredTime;

	// 时段开始
	private String periodStart;

	// 时段结束
	private String periodEnd;

	// 当前时间
	private String currentTime;

	public String getStatus() {
		return status;
	}

	public String getIcon() {
		return icon;
	}

	public String getRecordExistFlag() {
		return recordExistFlag;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public String getMsgText() {
		return msgText;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public String getPeriodStart() {
		return periodStart;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public String getCurrentTime() {
		return currentTime;
	}
}
