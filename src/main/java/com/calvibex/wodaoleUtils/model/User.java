/*
 * Holds one user's profile fields, all as text except the local key. Only the nickname, phone,
 * email, their visibility flags and the introduction have setters, so the other fields keep
 * whatever values they were filled with.
 */
package com.calvibex.wodaoleUtils.model;

/**
 * A user's profile. Travels as the Intent extra "User" (Serializable through EntityBase).
 * Visibility flags: "0" shown, "1" hidden. sex: "0" man, else woman.
 */
public class User extends EntityBase {

	// 本地库主键 (LoginModel.writeDataBase 用 DbUtils 存储)
	private int id;

	// 学号
	private String userName;
	/**
	 * Fields with no setter can only be set by reflection. Gson's default mapping, as GsonUtils
	 * uses it, matches JSON keys to these field names, so renaming a field changes which key fills
	 * it.
	 */
	private String realName;
	private String nickName;
	/**
	 * Kept as a plain string. "0" is also SexEnum.MALE's value, and anything else, null included,
	 * means woman.
	 */
	private String sex;
	private String birthday;
	private String icon;
	private String phone;
	private String email;
	/**
	 * Compare these flags as strings, e.g. "1".equals(getPhoneVisible()), since the field is null
	 * until it is filled.
	 */
	private String phoneVisible;
	private String emailVisible;
	private String introduction;
	private String collegeName;
	private String department;
	private String major;
	private String grade;

	// 违约次数
	private String violationTimes;

	// 累计学习时长(小时)
	private String totalTime;

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIcon() {
		return icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneVisible() {
		return phoneVisible;
	}

	public void setPhoneVisible(String phoneVisible) {
		this.phoneVisible = phoneVisible;
	}

	public String getEmailVisible() {
		return emailVisible;
	}

	public void setEmailVisible(String emailVisible) {
		this.emailVisible = emailVisible;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public String getDepartment() {
		return department;
	}

	public String getMajor() {
		return major;
	}

	public String getGrade() {
		return grade;
	}

	public String getViolationTimes() {
		return violationTimes;
	}

	public String getTotalTime() {
		return totalTime;
	}
}
