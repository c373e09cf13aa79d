package com.calvibex.wodaoleUtils.model;

import java.io.Serializable;

/**
 * One tag left on a seat, with its author. Serializable: it travels inside SeatOrderInfo.
 */
public class TagList implements Serializable {

	private String userId;

	private String icon;

	// "0" 男
	private String sex;

	private String realName;

	// yyyy-MM-dd HH:mm:ss
	private String createTime;

	// 标签内容
	private String tag;

	// "1" 匿名
	private String tagVisible;

	public String getUserId() {
		return userId;
	}

	public String getIcon() {
		return icon;
	}

	public String getSex() {
		return sex;
	}

	public String getRealName() {
		return realName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTag() {
		return tag;
	}

	public String getTagVisible() {
		return tagVisible;
	}
}
