/*
 * Holds one sub-circle post as fourteen strings: poster and post ids, the original post id, the
 * circle code, title, body, click count, flag, create and update times, remark, the poster's image
 * and name, and i_pinglun_count. It stores what it is given; the constructor and setters do no
 * conversion, and the getters return the stored references.
 */
package com.telmelio.bean;

public class LyqMsg {
	private String i_poster_id;
	private String i_post_id;
	private String i_original_post_id;
	/**
	 * Spelled i_lvq_code while its neighbours use lyq; the getter and setter keep the same
	 * spelling, so a rename must touch all three.
	 */
	private String i_lvq_code;
	private String i_lyq_title;
	private String i_lyq_info;
	private String i_clicked;
	private String i_msgflg;
	private String i_cre_time;
	private String i_upd_time;
	private String i_remark;
	private String i_poster_img;
	private String i_poster_name;
	/**
	 * Kept as a string like i_clicked, so parse it before doing arithmetic.
	 */
	private String i_pinglun_count;

	public String getI_poster_name() {
		return i_poster_name;
	}

	public void setI_poster_name(String i_poster_name) {
		this.i_poster_name = i_poster_name;
	}

	public String getI_pinglun_count() {
		return i_pinglun_count;
	}

	public void setI_pinglun_count(String i_pinglun_count) {
		this.i_pinglun_count = i_pinglun_count;
	}

	public String getI_poster_img() {
		return i_poster_img;
	}

	public void setI_poster_img(String i_poster_img) {
		this.i_poster_img = i_poster_img;
	}

	public String getI_poster_id() {
		return i_poster_id;
	}

	public void setI_poster_id(String i_poster_id) {
		this.i_poster_id = i_poster_id;
	}

	public String getI_original_post_id() {
		return i_original_post_id;
	}

	public void setI_original_post_id(String i_original_post_id) {
		this.i_original_post_id = i_original_post_id;
	}

	public String getI_clicked() {
		return i_clicked;
	}

	public void setI_clicked(String i_clicked) {
		this.i_clicked = i_clicked;
	}

	public String getI_post_id() {
		return i_post_id;
	}

	public void setI_post_id(String i_post_id) {
		this.i_post_id = i_post_id;
	}

	public String getI_lvq_code() {
		return i_lvq_code;
	}

	public void setI_lvq_code(String i_lvq_code) {
		this.i_lvq_code = i_lvq_code;
	}

	public String getI_lyq_title() {
		return i_lyq_title;
	}

	public void setI_lyq_title(String i_lyq_title) {
		this.i_lyq_title = i_lyq_title;
	}

	public String getI_lyq_info() {
		return i_lyq_info;
	}

	public void setI_lyq_info(String i_lyq_info) {
		this.i_lyq_info = i_lyq_info;
	}

	public String getI_msgflg() {
		return i_msgflg;
	}

	public void setI_msgflg(String i_msgflg) {
		this.i_msgflg = i_msgflg;
	}

	public String getI_cre_time() {
		return i_cre_time;
	}

	public void setI_cre_time(String i_cre_time) {
		this.i_cre_time = i_cre_time;
	}

	public String getI_upd_time() {
		return i_upd_time;
	}

	public void setI_upd_time(String i_upd_time) {
		this.i_upd_time = i_upd_time;
	}

	public String getI_remark() {
		return i_remark;
	}

	public void setI_remark(String i_remark) {
		this.i_remark = i_remark;
	}

	/**
	 * The first two parameters are i_post_id then i_poster_id, the reverse of the field order
	 * above, so callers must pass the post id first; both are strings, so a swap compiles and
	 * silently exchanges them.
	 */
	public LyqMsg(String i_post_id, String i_poster_id,
			String i_original_post_id, String i_lvq_code, String i_lyq_title,
			String i_lyq_info, String i_clicked, String i_msgflg,
			String i_cre_time, String i_upd_time, String i_remark,
			String i_poster_img, String i_poster_name, String i_pinglun_count) {
		super();
		// Assignments run in field order rather than parameter order, but each still goes to the
		// field of the same name.
		this.i_poster_id = i_poster_id;
		this.i_post_id = i_post_id;
		this.i_original_post_id = i_original_post_id;
		this.i_lvq_code = i_lvq_code;
		this.i_lyq_title = i_lyq_title;
		this.i_lyq_info = i_lyq_info;
		this.i_clicked = i_clicked;
		this.i_msgflg = i_msgflg;
		this.i_cre_time = i_cre_time;
		this.i_upd_time = i_upd_time;
		this.i_remark = i_remark;
		this.i_poster_img = i_poster_img;
		this.i_poster_name = i_poster_name;
		this.i_pinglun_count = i_pinglun_count;
	}

	/**
	 * Every field is null until set.
	 */
	public LyqMsg() {
		super();
	}

}
