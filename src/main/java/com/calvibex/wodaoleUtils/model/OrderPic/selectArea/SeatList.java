package com.calvibex.wodaoleUtils.model.OrderPic.selectArea;

/**
 * One seat of SelectArea: x and y in area-image pixels, angle in degrees, status a
 * SeatStatusEnum code.
 */
public class SeatList {

	// 座位ID
	private String id;

	// 座位状态
	private String status;

	private String x;

	private String y;

	// 旋转角度
	private String angle;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getAngle() {
		return angle;
	}
}
