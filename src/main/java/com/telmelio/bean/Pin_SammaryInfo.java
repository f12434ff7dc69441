/*
 * Holder of five text fields, each starting as "". It has a setter for every field and no getters,
 * so values set here cannot be read back through this class.
 */
package com.telmelio.bean;

/**
 * Summary of one pin record read from the "person" object: name, title, info,
 * time and flag, all as text.
 */
public class Pin_SammaryInfo {
	private String r_name = "";
	private String r_title = "";
	private String r_info = "";
	private String r_time = "";
	private String r_flag = "";

	public Pin_SammaryInfo() {
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public void setR_title(String r_title) {
		this.r_title = r_title;
	}

	public void setR_info(String r_info) {
		this.r_info = r_info;
	}

	public void setR_time(String r_time) {
		this.r_time = r_time;
	}

	public void setR_flag(String r_flag) {
		this.r_flag = r_flag;
	}

}
