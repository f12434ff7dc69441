/*
 * Carries one feedback post as thirteen plain strings: the post id, poster id and original post
 * id, a code, title and body, a click count, a flag, create and update times, a remark, and the
 * poster's image and name. Values go in through the constructor or the setters and come out
 * through the getters with no conversion or checks, so numbers and times stay as the text they
 * were given.
 */
package com.telmelio.bean;

public class FeedBack {

	private String post_id;
	private String poster_id;
	private String msgflg;
	private String original_post_id;
	private String feed_code;
	private String feed_title;
	private String feed_info;
	/**
	 * Kept as text; callers must parse it before counting or comparing it as a number.
	 */
	private String clicked;
	/**
	 * Times are strings, so ordering by them works only if every value uses the same fixed-width
	 * format.
	 */
	private String cre_time;
	private String upd_time;
	private String remark;
	private String poster_img;
	private String poster_name;

	public String getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}

	public String getPoster_img() {
		return poster_img;
	}

	public void setPoster_img(String poster_img) {
		this.poster_img = poster_img;
	}

	public String getPoster_name() {
		return poster_name;
	}

	public void setPoster_name(String poster_name) {
		this.poster_name = poster_name;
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

	public String getMsgflg() {
		return msgflg;
	}

	public void setMsgflg(String msgflg) {
		this.msgflg = msgflg;
	}

	public String getOriginal_post_id() {
		return original_post_id;
	}

	public void setOriginal_post_id(String original_post_id) {
		this.original_post_id = original_post_id;
	}

	public String getFeed_code() {
		return feed_code;
	}

	public void setFeed_code(String feed_code) {
		this.feed_code = feed_code;
	}

	public String getFeed_title() {
		return feed_title;
	}

	public void setFeed_title(String feed_title) {
		this.feed_title = feed_title;
	}

	public String getFeed_info() {
		return feed_info;
	}

	public void setFeed_info(String feed_info) {
		this.feed_info = feed_info;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Arguments are positional and all strings, so swapping two, such as cre_time and upd_time,
	 * compiles without warning; their order matches the field declarations.
	 */
	public FeedBack(String post_id, String poster_id, String msgflg,
			String original_post_id, String feed_code, String feed_title,
			String feed_info, String clicked, String cre_time,
			String upd_time, String remark, String poster_img, String poster_name) {
		super();
		this.post_id = post_id;
		this.poster_id = poster_id;
		this.msgflg = msgflg;
		this.original_post_id = original_post_id;
		this.feed_code = feed_code;
		this.feed_title = feed_title;
		this.feed_info = feed_info;
		this.clicked = clicked;
		this.cre_time = cre_time;
		this.upd_time = upd_time;
		this.remark = remark;
		this.poster_img = poster_img;
		this.poster_name = poster_name;
	}

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public FeedBack() {
		super();
	}

}
