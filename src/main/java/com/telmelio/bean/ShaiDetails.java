/*
 * Holds one post keyed by post_id: poster_id, poster_name, poster_img, post_flg, original_post_id,
 * qun_cls, post_info, friendname, location, dianzan_count, zhuanfa_count, cre_time, upd_time,
 * remark1, a list of Shaipinglun and shoucang_flg. Every field except the list is a String, and
 * each accessor only reads or writes its own field. The two constructors differ in how they treat
 * the list. The no-argument one leaves it as an empty ArrayList, while the all-fields one stores
 * whatever list it is given.
 */
package com.telmelio.bean;

import java.util.ArrayList;
import java.util.List;

public class ShaiDetails {
	private String post_id;
	private String poster_id;
	private String poster_name;
	private String post_flg;
	/**
	 * original_post_id sits beside post_id. Nothing here checks that it is set, that it differs
	 * from post_id, or that it agrees with post_flg.
	 */
	private String original_post_id;
	private String qun_cls;
	private String post_info;
	private String friendname;
	private String location;
	/**
	 * Both counts are Strings, so incrementing one means parsing, adding and formatting back in
	 * the caller; for example, "4" becomes "5". Null or non-numeric text must also be handled
	 * there.
	 */
	private String dianzan_count;
	private String zhuanfa_count;
	private String cre_time;
	private String upd_time;
	private String remark1;

	private String poster_img;
	/**
	 * The setter and the constructor store the caller's list by reference. Adding to that list
	 * later also changes this object, and passing null makes getPinglun return null.
	 */
	private List<Shaipinglun> pinglun = new ArrayList<Shaipinglun>();
	private String shoucang_flg;

	public ShaiDetails() {

	}

	/**
	 * Takes seventeen parameters in field declaration order, sixteen of them String. A swapped
	 * pair such as dianzan_count and zhuanfa_count compiles without complaint.
	 */
	public ShaiDetails(String post_id, String poster_id, String poster_name, String post_flg,
			String original_post_id, String qun_cls, String post_info, String friendname, String location,
			String dianzan_count, String zhuanfa_count, String cre_time, String upd_time, String remark1,
			String poster_img, List<Shaipinglun> pinglun, String shoucang_flg) {
		super();
		this.post_id = post_id;
		this.poster_id = poster_id;
		this.poster_name = poster_name;
		this.post_flg = post_flg;
		this.original_post_id = original_post_id;
		this.qun_cls = qun_cls;
		this.post_info = post_info;
		this.friendname = friendname;
		this.location = location;
		this.dianzan_count = dianzan_count;
		this.zhuanfa_count = zhuanfa_count;
		this.cre_time = cre_time;
		this.upd_time = upd_time;
		this.remark1 = remark1;
		this.poster_img = poster_img;
		this.pinglun = pinglun;
		this.shoucang_flg = shoucang_flg;
	}

	public String getShoucang_flg() {
		return shoucang_flg;
	}

	public void setShoucang_flg(String shoucang_flg) {
		this.shoucang_flg = shoucang_flg;
	}

	public String getPoster_name() {
		return poster_name;
	}

	public void setPoster_name(String poster_name) {
		this.poster_name = poster_name;
	}

	public List<Shaipinglun> getPinglun() {
		return pinglun;
	}

	public void setPinglun(List<Shaipinglun> pinglun) {
		this.pinglun = pinglun;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPoster_id() {
		return poster_id;
	}

	public void setPoster_id(String poster_id) {
		this.poster_id = poster_id;
	}

	public String getPost_flg() {
		return post_flg;
	}

	public void setPost_flg(String post_flg) {
		this.post_flg = post_flg;
	}

	public String getOriginal_post_id() {
		return original_post_id;
	}

	public void setOriginal_post_id(String original_post_id) {
		this.original_post_id = original_post_id;
	}

	public String getQun_cls() {
		return qun_cls;
	}

	public void setQun_cls(String qun_cls) {
		this.qun_cls = qun_cls;
	}

	public String getPost_info() {
		return post_info;
	}

	public void setPost_info(String post_info) {
		this.post_info = post_info;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDianzan_count() {
		return dianzan_count;
	}

	public void setDianzan_count(String dianzan_count) {
		this.dianzan_count = dianzan_count;
	}

	public String getZhuanfa_count() {
		return zhuanfa_count;
	}

	public void setZhuanfa_count(String zhuanfa_count) {
		this.zhuanfa_count = zhuanfa_count;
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

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getPoster_img() {
		return poster_img;
	}

	public void setPoster_img(String poster_img) {
		this.poster_img = poster_img;
	}

}
