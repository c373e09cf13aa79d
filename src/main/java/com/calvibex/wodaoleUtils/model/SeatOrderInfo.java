package com.calvibex.wodaoleUtils.model;

import java.util.List;

/**
 * A seat for one date and period: its status, the current occupant and its tags. Travels as the
 * Intent extra "SeatOrderInfo" (Serializable through EntityBase).
 */
public class SeatOrderInfo extends EntityBase {

	// 座位状态 (SeatStatusEnum)
	private String status;

	// 使用者
	private String userId;
	private String realName;
	private String introduction;
	private String icon;
	private String sex;

	// 座位位置
	private String position;

	// yyyy-MM-dd
	private String orderDate;

	private String period;

	// 标签列表
	private List<TagList> tagList;

	public String getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getRealName() {
		return realName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getIcon() {
		return icon;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getPeriod() {
		return period;
	}

	public List<TagList> getTagList() {
		return tagList;
	}
}
