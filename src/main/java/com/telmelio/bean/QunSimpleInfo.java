/*
 * Holds a summary record as twenty-one String fields: qunid and owner fields, title and image
 * path, qun_needNM and qun_getNM, status, updatetime and createtime, country, city, qun_cls,
 * qun_memberCount, contact, description, request, remark, and the owner_sex, owner_level and
 * owner_age attributes. It is a plain holder, and each accessor reads or writes one field
 * unchanged. PinIndexObj keeps a list of these. QunDetailsInfo repeats most of the same fields but
 * lacks createtime, qun_memberCount and the three owner_ attributes.
 */
package com.telmelio.bean;

public class QunSimpleInfo {
	private String qunid;
	private String owner_id;
	private String owner_name;
	private String qun_title;
	private String imgpath;
	/**
	 * qun_needNM and qun_getNM are Strings. Any comparison between them is left to callers, who
	 * must parse them and handle null or non-numeric text.
	 */
	private String qun_needNM;
	private String qun_getNM;
	private String qun_status;
	private String updatetime;
	private String qun_country;
	private String qun_city;
	private String qun_cls;
	/**
	 * This is kept as a String and is not derived from any member list. The class holds no such
	 * list, so the value is whatever the producer set.
	 */
	private String qun_memberCount;
	/**
	 * createtime and updatetime are separate free-form Strings. No format is enforced, and nothing
	 * keeps updatetime at or after createtime.
	 */
	private String createtime;
	private String qun_contactNo;
	private String qun_desc;
	private String qun_request;
	private String qun_remark;

	/**
	 * These owner_ attributes are stored directly rather than fetched through owner_id, so they
	 * keep whatever values were set even if they no longer match that id.
	 */
	private String owner_sex;
	private String owner_level;
	private String owner_age;

	public String getOwner_sex() {
		return owner_sex;
	}

	public void setOwner_sex(String owner_sex) {
		this.owner_sex = owner_sex;
	}

	public String getOwner_level() {
		return owner_level;
	}

	public void setOwner_level(String owner_level) {
		this.owner_level = owner_level;
	}

	public String getOwner_age() {
		return owner_age;
	}

	public void setOwner_age(String owner_age) {
		this.owner_age = owner_age;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getQun_memberCount() {
		return qun_memberCount;
	}

	public void setQun_memberCount(String qun_memberCount) {
		this.qun_memberCount = qun_memberCount;
	}

	public String getQun_cls() {
		return qun_cls;
	}

	public void setQun_cls(String qun_cls) {
		this.qun_cls = qun_cls;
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

	public String getQunid() {
		return qunid;
	}

	public void setQunid(String qunid) {
		this.qunid = qunid;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getQun_title() {
		return qun_title;
	}

	public void setQun_title(String qun_title) {
		this.qun_title = qun_title;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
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

	public String getQun_contactNo() {
		return qun_contactNo;
	}

	public String getQun_desc() {
		return qun_desc;
	}

	public String getQun_request() {
		return qun_request;
	}

	public void setQun_contactNo(String qun_contactNo) {
		this.qun_contactNo = qun_contactNo;
	}

	public void setQun_desc(String qun_desc) {
		this.qun_desc = qun_desc;
	}

	public void setQun_request(String qun_request) {
		this.qun_request = qun_request;
	}

	public String getQun_remark() {
		return qun_remark;
	}

	public void setQun_remark(String qun_remark) {
		this.qun_remark = qun_remark;
	}

	/**
	 * The parameters match field declaration order exactly and all twenty-one are String, so a
	 * misplaced argument compiles without warning. For example, qun_title is the fourth argument
	 * and imgpath the fifth, which is the reverse of QunDetailsInfo.
	 */
	public QunSimpleInfo(String qunid, String owner_id, String owner_name,
			String qun_title, String imgpath, String qun_needNM,
			String qun_getNM, String qun_status, String updatetime,
			String qun_country, String qun_city, String qun_cls,
			String qun_memberCount, String createtime, String qun_contactNo,
			String qun_desc, String qun_request, String qun_remark,
			String owner_sex, String owner_level, String owner_age) {
		super();
		this.qunid = qunid;
		this.owner_id = owner_id;
		this.owner_name = owner_name;
		this.qun_title = qun_title;
		this.imgpath = imgpath;
		this.qun_needNM = qun_needNM;
		this.qun_getNM = qun_getNM;
		this.qun_status = qun_status;
		this.updatetime = updatetime;
		this.qun_country = qun_country;
		this.qun_city = qun_city;
		this.qun_cls = qun_cls;
		this.qun_memberCount = qun_memberCount;
		this.createtime = createtime;
		this.qun_contactNo = qun_contactNo;
		this.qun_desc = qun_desc;
		this.qun_request = qun_request;
		this.qun_remark = qun_remark;
		
		
		this.owner_sex = owner_sex;
		this.owner_level = owner_level;
		this.owner_age = owner_age;
		
	}

	/**
	 * Leaves every field null, so callers use the setters to fill in only the fields they have.
	 */
	public QunSimpleInfo() {
	}

}
