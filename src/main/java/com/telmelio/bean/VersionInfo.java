/*
 * Plain holder for the server's latest-version record: five Strings, each starting as "".
 * version_cls and download_url have setters only, so they cannot be read back through this class.
 */
package com.telmelio.bean;

/**
 * The latest app version on the server. version_code is the integer versionCode as
 * text; download_url points to the package.
 */
public class VersionInfo {
	/**
	 * Kept as text, so comparing it with the installed versionCode needs Integer.parseInt, which
	 * throws NumberFormatException on a field that was never set.
	 */
	private String version_code = "";
	private String version_name = "";
	private String version_cls = "";
	private String download_url = "";
	private String remark = "";

	public VersionInfo() {
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public void setVersion_cls(String version_cls) {
		this.version_cls = version_cls;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
