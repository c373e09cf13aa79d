package com.calvibex.wodaoleUtils.model;

/**
 * Latest version on the server: versionCode (an integer as text) and the APK path under /iarrived/.
 */
public class VersionCheck extends EntityBase {

	// 版本号
	private String versionCode;

	// 安装包路径
	private String url;

	public String getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
