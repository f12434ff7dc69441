/*
 * Gathers the full record for one qunid: String attributes for owner, title, image, contact, the
 * NM values, status, times, location and classes, plus a list of UserInfo members and a list of
 * QunMsg entries. It is a plain holder with a no-argument constructor and an all-fields
 * constructor, and no setter checks or converts its value. Compared with QunSimpleInfo it adds
 * qun_currentNM, belong_cls and the two lists. It lacks createtime, qun_memberCount and the three
 * owner_ attributes, so code that fills one from the other must handle those fields separately.
 */
package com.telmelio.bean;

import java.util.ArrayList;
import java.util.List;

public class QunDetailsInfo {
	private String qunid;
	private String owner_id;
	private String owner_name;
	private String imgpath;
	private String qun_title;
	private String qun_contactNo;
	/**
	 * qun_needNM, qun_getNM and qun_currentNM are Strings. Any arithmetic or comparison, such as
	 * checking qun_getNM against qun_needNM, needs the caller to parse them and to cope with null
	 * or non-numeric text.
	 */
	private String qun_needNM;
	private String qun_getNM;
	private String qun_currentNM;
	private String qun_status;

	private String updatetime;
	private String qun_request;
	private String qun_desc;
	/**
	 * Both lists start as empty ArrayLists, so a default-built object returns non-null lists. The
	 * full constructor and the setters store the caller's list by reference, so later changes to
	 * that list show here, and a null argument makes the getter return null.
	 */
	private List<UserInfo> qun_member = new ArrayList<UserInfo>();
	/**
	 * Each QunMsg carries its own qun_id, and nothing here checks that it matches qunid.
	 */
	private List<QunMsg> qun_msg = new ArrayList<QunMsg>();
	private String belong_cls;
	private String qun_cls;
	private String qun_country;
	private String qun_city;
	private String qun_remark;

	public QunDetailsInfo() {
	}

	/**
	 * The parameters follow field declaration order and nearly all are String, so a swapped
	 * argument compiles without warning. Here imgpath comes before qun_title, which is the reverse
	 * of QunSimpleInfo's constructor.
	 */
	public QunDetailsInfo(String qunid, String owner_id, String owner_name,
			String imgpath, String qun_title, String qun_contactNo,
			String qun_needNM, String qun_getNM, String qun_currentNM,
			String qun_status, String updatetime, String qun_request,
			String qun_desc, List<UserInfo> qun_member, List<QunMsg> qun_msg,
			String belong_cls, String qun_cls, String qun_country,
			String qun_city, String qun_remark) {
		super();
		this.qunid = qunid;
		this.owner_id = owner_id;
		this.owner_name = owner_name;
		this.imgpath = imgpath;
		this.qun_title = qun_title;
		this.qun_contactNo = qun_contactNo;
		this.qun_needNM = qun_needNM;
		this.qun_getNM = qun_getNM;
		this.qun_currentNM = qun_currentNM;
		this.qun_status = qun_status;
		this.updatetime = updatetime;
		this.qun_request = qun_request;
		this.qun_desc = qun_desc;
		this.qun_member = qun_member;
		this.qun_msg = qun_msg;
		this.belong_cls = belong_cls;
		this.qun_cls = qun_cls;
		this.qun_country = qun_country;
		this.qun_city = qun_city;
		this.qun_remark = qun_remark;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getQun_country() {
		return qun_country;
	}

	public void setQun_country(String qun_country) {
		this.qun_country = qun_country;
	}

	public String getQun_city() {
		return qun_city;
	}

	public void setQun_city(String qun_city) {
		this.qun_city = qun_city;
	}

	public String getQun_remark() {
		return qun_remark;
	}

	public void setQun_remark(String qun_remark) {
		this.qun_remark = qun_remark;
	}

	public String getQun_cls() {
		return qun_cls;
	}

	public void setQun_cls(String qun_cls) {
		this.qun_cls = qun_cls;
	}

	public String getBelong_cls() {
		return belong_cls;
	}

	public void setBelong_cls(String belong_cls) {
		this.belong_cls = belong_cls;
	}

	public List<QunMsg> getQun_msg() {
		return qun_msg;
	}

	public void setQun_msg(List<QunMsg> qun_msg) {
		this.qun_msg = qun_msg;
	}

	public void setQun_member(List<UserInfo> qun_member) {
		this.qun_member = qun_member;
	}

	public List<UserInfo> getQun_member() {
		return qun_member;
	}

	public String getQunid() {
		return qunid;
	}

	public void setQunid(String qunid) {
		this.qunid = qunid;
	}

	public String getQun_currentNM() {
		return qun_currentNM;
	}

	public void setQun_currentNM(String qun_currentNM) {
		this.qun_currentNM = qun_currentNM;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getQun_title() {
		return qun_title;
	}

	public void setQun_title(String qun_title) {
		this.qun_title = qun_title;
	}

	public String getQun_contactNo() {
		return qun_contactNo;
	}

	public void setQun_contactNo(String qun_contactNo) {
		this.qun_contactNo = qun_contactNo;
	}

	public String getQun_needNM() {
		return qun_needNM;
	}

	public void setQun_needNM(String qun_needNM) {
		this.qun_needNM = qun_needNM;
	}

	public String getQun_getNM() {
		return qun_getNM;
	}

	public void setQun_getNM(String qun_getNM) {
		this.qun_getNM = qun_getNM;
	}

	public String getQun_status() {
		return qun_status;
	}

	public void setQun_status(String qun_status) {
		this.qun_status = qun_status;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getQun_request() {
		return qun_request;
	}

	public void setQun_request(String qun_request) {
		this.qun_request = qun_request;
	}

	public String getQun_desc() {
		return qun_desc;
	}

	public void setQun_desc(String qun_desc) {
		this.qun_desc = qun_desc;
	}

}
