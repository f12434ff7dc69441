/*
 * Carries one post's sixteen values, filled either by the full constructor or by the empty
 * constructor followed by setters. Nothing is computed, compared or validated: each getter returns
 * the exact String, or null, last stored in its field, and a field never set stays null. Two
 * instances holding the same values are not equal, since equals and hashCode are inherited from
 * Object.
 */
package com.telmelio.bean;

/**
 * Plain holder for one post row. Every field, including the three counts and both times, is kept
 * as a String exactly as given, with no parsing or checks. The fields are package-private, so
 * other classes in com.telmelio.bean can read and write them without the setters.
 */
public class ShaiMsg {

	String post_id;
	String poster_id;
	String poster_name;
	String post_flg;
	/**
	 * Kept separately from post_id; nothing here links the two or requires either to be set.
	 */
	String original_post_id;
	String qun_cls;
	String post_info;
	String friendname; 
	String location;
	/**
	 * The three counts stay Strings, so a caller that sorts or adds them must parse them itself;
	 * compared as text, "12" sorts before "9".
	 */
	String dianzan_count;
	String zhuanfa_count;
	String pinglun_count;
	/**
	 * Both times are stored in whatever text form the source gives, so any ordering or arithmetic
	 * on them needs parsing by the caller.
	 */
	String cre_time;
	String upd_time;
	String remark1;
	String poster_img;

	
	public String getPost_id() {
		return post_id;
	}
	public String getPoster_name() {
		return poster_name;
	}
	public void setPoster_name(String poster_name) {
		this.poster_name = poster_name;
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
	public String getPinglun_count() {
		return pinglun_count;
	}
	public void setPinglun_count(String pinglun_count) {
		this.pinglun_count = pinglun_count;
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
	/**
	 * Each argument goes to the field of the same name in declaration order; because all sixteen
	 * are Strings, swapping two arguments still compiles and shows up only in the stored values.
	 */
	public ShaiMsg(String post_id, String poster_id, String poster_name, String post_flg, String original_post_id,
			String qun_cls, String post_info, String friendname, String location, String dianzan_count,
			String zhuanfa_count, String pinglun_count, String cre_time, String upd_time, String remark1,
			String poster_img) {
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
		this.pinglun_count = pinglun_count;
		this.cre_time = cre_time;
		this.upd_time = upd_time;
		this.remark1 = remark1;
		this.poster_img = poster_img;
	}
	/**
	 * Leaves every field null; use it with the setters when values arrive one by one.
	 */
	public ShaiMsg() {}
	
}
