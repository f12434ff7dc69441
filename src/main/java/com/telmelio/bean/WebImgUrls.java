/*
 * Holds six String values for one image entry in private fields, so unlike the other beans in this
 * package it is reachable only through its getters and setters.
 */
package com.telmelio.bean;

public class WebImgUrls {
	private String img_id;
	private String img_no;
	private String img_cls;
	private String img_url;
	private String link_url;
	private String img_remark;

	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getImg_id() {
		return img_id;
	}
	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}
	public String getImg_no() {
		return img_no;
	}
	public void setImg_no(String img_no) {
		this.img_no = img_no;
	}
	public String getImg_cls() {
		return img_cls;
	}
	public void setImg_cls(String img_cls) {
		this.img_cls = img_cls;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getImg_remark() {
		return img_remark;
	}
	public void setImg_remark(String img_remark) {
		this.img_remark = img_remark;
	}
	/**
	 * Assigns each argument to the same-named field in declaration order; link_url is fifth here
	 * though its accessors come first in the class.
	 */
	public WebImgUrls(String img_id, String img_no, String img_cls, String img_url, String link_url,
			String img_remark) {
		super();
		this.img_id = img_id;
		this.img_no = img_no;
		this.img_cls = img_cls;
		this.img_url = img_url;
		this.link_url = link_url;
		this.img_remark = img_remark;
	}
	/**
	 * Leaves all six fields null.
	 */
	public WebImgUrls(){};
	

}
