/*
 * Holds one entry of a friend's activity as ten strings: a class and sub-class, the friend's id,
 * name and image, a post id, a title, a flag, an update time and a city. It only stores values;
 * the constructor and setters keep the references they are given and the getters return them
 * unchanged.
 */
package com.telmelio.bean;

public class FriendDongtai {
	private String cls;
	private String friend_id;
	private String friend_name;
	private String friend_img;
	private String post_id;
	private String sub_cls;
	private String title;
	private String msgflag;
	/**
	 * Like every other field, the time is text and is not parsed here.
	 */
	private String upd_time;
	private String qun_city;

	public String getQun_city() {
		return qun_city;
	}

	public void setQun_city(String qun_city) {
		this.qun_city = qun_city;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getFriend_img() {
		return friend_img;
	}

	public void setFriend_img(String friend_img) {
		this.friend_img = friend_img;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getSub_cls() {
		return sub_cls;
	}

	public void setSub_cls(String sub_cls) {
		this.sub_cls = sub_cls;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgflag() {
		return msgflag;
	}

	public void setMsgflag(String msgflag) {
		this.msgflag = msgflag;
	}

	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

	/**
	 * Parameter order follows the field declarations, with qun_city last even though its getter is
	 * declared first.
	 */
	public FriendDongtai(String cls, String friend_id, String friend_name,
			String friend_img, String post_id, String sub_cls, String title,
			String msgflag, String upd_time, String qun_city) {
		super();
		this.cls = cls;
		this.friend_id = friend_id;
		this.friend_name = friend_name;
		this.friend_img = friend_img;
		this.post_id = post_id;
		this.sub_cls = sub_cls;
		this.title = title;
		this.msgflag = msgflag;
		this.upd_time = upd_time;
		this.qun_city = qun_city;
	}

	/**
	 * All fields start null.
	 */
	public FriendDongtai() {
		super();
	}

}
