/*
 * Plain get/set holder for one group event row: seven String fields with no logic between them.
 */
package com.telmelio.bean;

/**
 * One group event row: who joined, left or was called by the owner. remark is
 * "MEMBER" for a member's event; member_status and createtime are kept as text.
 */
public class QunMember {
	/**
	 * Every field starts as "", so an unset field reads as empty text. Nothing checks or converts
	 * a value, so whatever a setter receives, null included, is what the getter returns.
	 */
	private String qun_id = "";
	private String owner_id = "";
	private String member_id = "";
	private String member_name = "";
	private String member_status = "";
	private String createtime = "";
	private String remark = "";

	public QunMember() {
	}

	public String getQun_id() {
		return qun_id;
	}

	public void setQun_id(String qun_id) {
		this.qun_id = qun_id;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_status() {
		return member_status;
	}

	public void setMember_status(String member_status) {
		this.member_status = member_status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
