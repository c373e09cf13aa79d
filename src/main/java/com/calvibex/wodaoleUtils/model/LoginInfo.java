/*
 * Holds the password-initialization flag and user ID returned at login as plain strings, on top of
 * EntityBase.
 */
package com.calvibex.wodaoleUtils.model;

public class LoginInfo extends EntityBase {

	/** 密码初始化标记 */
	private String pwdInitFlag;
	private String userId;

	public String getPwdInitFlag() {
		return this.pwdInitFlag;
	}

	public void setPwdInitFlag(String pwdInitFlag) {
		this.pwdInitFlag = pwdInitFlag;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
