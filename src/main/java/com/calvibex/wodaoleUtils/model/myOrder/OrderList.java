package com.calvibex.wodaoleUtils.model.myOrder;

/**
 * One reservation row of MyOrder. status is a SeatStatusEnum code; createTime
 * "yyyy-MM-dd HH:mm:ss" is the paging cursor.
 */
public class OrderList {

	private String seatId;

	// yyyy-MM-dd
	private String orderDate;

	private String period;

	// 座位位置
	private String position;

	// 使用时段
	private String usePeriod;

	// 座位状态
	private String status;

	// 已完成状态文字
	private String statusText;

	// "0" 未签到
	private String signFlag;

	private String createTime;

	public String getSeatId() {
		return seatId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getPeriod() {
		return period;
	}

	public String getPosition() {
		return position;
	}

	public String getUsePeriod() {
		return usePeriod;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public String getCreateTime() {
		return createTime;
	}
}
