/*
 * Carries ten String values for one entry, set through the ten-argument constructor or through
 * setters after the empty constructor, and returned unchanged by the getters. A field never set
 * stays null, and equals and hashCode come from Object, so equal values do not make equal
 * instances.
 */
package com.telmelio.bean;

/**
 * Holds a subset of ShaiMsg's fields (no friendname, location, counts or upd_time), stored as the
 * given Strings. The fields are package-private, so classes in com.telmelio.bean can reach them
 * directly.
 */
public class Shaipinglun {
	
	String post_id;
	String poster_id;
	String post_flg;
	String original_post_id;
	String qun_cls;
	String post_info; 
	/**
	 * Kept as given text; no parsing into a date happens here.
	 */
	String cre_time;
	String remark1;
	String poster_img;
	/**
	 * Declared last, yet it is the third constructor parameter.
	 */
	String poster_name;
	
	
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
	
	public String getCre_time() {
		return cre_time;
	}
	public void setCre_time(String cre_time) {
		this.cre_time = cre_time;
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
	 * Leaves all ten fields null until setters run.
	 */
	public Shaipinglun(){}
	/**
	 * Parameter order matches neither the field order nor the assignment order: poster_name is
	 * third here but assigned last, so callers must follow this signature, not the field list, and
	 * swapped Strings still compile.
	 */
	public Shaipinglun(String post_id, String poster_id,String poster_name, String post_flg,
			String original_post_id, String qun_cls, String post_info, String cre_time, 
			String remark1, String poster_img) {
		super();
		this.post_id = post_id;
		this.poster_id = poster_id;
		this.post_flg = post_flg;
		this.original_post_id = original_post_id;
		this.qun_cls = qun_cls;
		this.post_info = post_info;
		this.cre_time = cre_time;
		this.remark1 = remark1;
		this.poster_img = poster_img;
		this.poster_name =poster_name;
	}
	 
	

}
