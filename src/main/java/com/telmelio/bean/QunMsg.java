/*
 * Carries one entry tied to a qun_id and a member_id. It stores member_name and img_path alongside
 * them, plus msg_flag, msg_info, update_time and remark, all as Strings with plain accessors and
 * no logic.
 */
package com.telmelio.bean;

public class QunMsg {
	private String qun_id;
	private String member_id;
	/**
	 * member_name and img_path are stored exactly as given and are not looked up from member_id,
	 * so they stay as set even if they no longer agree with that id.
	 */
	private String member_name;
	private String img_path;
	private String msg_flag;
	private String msg_info;
	private String update_time;
	private String remark;

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getQun_id() {
		return qun_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setQun_id(String qun_id) {
		this.qun_id = qun_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getMsg_flag() {
		return msg_flag;
	}

	public void setMsg_flag(String msg_flag) {
		this.msg_flag = msg_flag;
	}

	public String getMsg_info() {
		return msg_info;
	}

	public void setMsg_info(String msg_info) {
		this.msg_info = msg_info;
	}

	/**
	 * All eight arguments are Strings in field order, so swapping two of them, such as msg_flag
	 * and msg_info, still compiles. The no-argument constructor leaves every field null.
	 */
	public QunMsg(String qun_id, String member_id, String member_name,
			String img_path, String msg_flag, String msg_info,
			String update_time, String remark) {
		super();
		this.qun_id = qun_id;
		this.member_id = member_id;
		this.member_name = member_name;
		this.img_path = img_path;
		this.msg_flag = msg_flag;
		this.msg_info = msg_info;
		this.update_time = update_time;
		this.remark = remark;
	}

	public QunMsg() {
		super();
	}

}
