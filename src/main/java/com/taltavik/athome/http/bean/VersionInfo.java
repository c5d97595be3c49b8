package com.taltavik.athome.http.bean;

/**
 * The update server's version answer: code (1000 up to date, 1004 this version expired, 1010 an
 * upgrade is required, other codes offer the new version), the newest version number, the address
 * of its release notes and of its package.
 */
public class VersionInfo {
	private String code;
	private String version;
	private String msgurl;
	private String downurl;

	public String getCode() {
		return code;
	}

	public String getVersion() {
		return version;
	}

	public String getMsgurl() {
		return msgurl;
	}

	public String getDownurl() {
		return downurl;
	}
}
