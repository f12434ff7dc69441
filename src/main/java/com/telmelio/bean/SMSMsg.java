/*
 * Holds one message record linking post_id, from_id and to_id, with msgflg, msg_info, clicked,
 * cre_time, upd_time and remark, plus a name and an image for each of the two ids. All thirteen
 * fields are Strings. They are set through the all-fields constructor or plain setters, and
 * neither checks or converts any value.
 */
package com.telmelio.bean;

public class SMSMsg {
	private String post_id;
	private String from_id;
	private String to_id;
	private String msgflg;

	private String msg_info;
	/**
	 * clicked is a String, not a boolean, so its states are whatever text the producer stores.
	 * Compare it with equals rather than with ==.
	 */
	private String clicked;
	private String cre_time;
	private String upd_time;
	private String remark;

	/**
	 * These four fields copy name and image data for from_id and to_id into the message itself.
	 * Nothing here looks them up, so they can disagree with the ids if they are set separately.
	 */
	private String fromid_name;
	private String fromid_img;
	private String toid_name;
	private String toid_img;

	public String getFromid_name() {
		return fromid_name;
	}

	public void setFromid_name(String fromid_name) {
		this.fromid_name = fromid_name;
	}

	public String getFromid_img() {
		return fromid_img;
	}

	public void setFromid_img(String fromid_img) {
		this.fromid_img = fromid_img;
	}

	public String getToid_name() {
		return toid_name;
	}

	public void setToid_name(String toid_name) {
		this.toid_name = toid_name;
	}

	public String getToid_img() {
		return toid_img;
	}

	public void setToid_img(String toid_img) {
		this.toid_img = toid_img;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getMsgflg() {
		return msgflg;
	}

	public void setMsgflg(String msgflg) {
		this.msgflg = msgflg;
	}

	public String getMsg_info() {
		return msg_info;
	}

	public void setMsg_info(String msg_info) {
		this.msg_info = msg_info;
	}

	public String getClicked() {
		return clicked;
	}

	public void setClicked(String clicked) {
		this.clicked = clicked;
	}

	public String getCre_time() {
		return cre_time;
	}

	public void setCre_time(String cre_time) {
		this.cre_time = cre_time;
	}

	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Takes thirteen String parameters in field order. Swapping from_id and to_id, or their
	 * matching name and image arguments, compiles but reverses the two sides of the message.
	 */
	public SMSMsg(String post_id, String from_id, String to_id, String msgflg, String msg_info, String clicked,
			String cre_time, String upd_time, String remark, String fromid_name, String fromid_img, String toid_name,
			String toid_img) {
		super();
		this.post_id = post_id;
		this.from_id = from_id;
		this.to_id = to_id;
		this.msgflg = msgflg;
		this.msg_info = msg_info;
		this.clicked = clicked;
		this.cre_time = cre_time;
		this.upd_time = upd_time;
		this.remark = remark;

		this.fromid_name = fromid_name;
		this.fromid_img = fromid_img;
		this.toid_name = toid_name;
		this.toid_img = toid_img;
	}

	public SMSMsg() {
		super();
	}

}
