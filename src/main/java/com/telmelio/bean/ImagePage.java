/*
 * Describes one image entry with a class, a flash number, an image number, a URL, caption text and
 * a remark, all kept as strings and filled through the six-argument constructor or the setters.
 */
package com.telmelio.bean;

public class ImagePage {

	private String img_cls;
	/**
	 * Both numbers are strings, so sorting them as text puts "10" before "9".
	 */
	private String img_flash_no;
	private String img_no;
	private String img_url;
	private String img_txt;
	private String remark;

	public String getImg_cls() {
		return img_cls;
	}

	public void setImg_cls(String img_cls) {
		this.img_cls = img_cls;
	}

	public String getImg_flash_no() {
		return img_flash_no;
	}

	public void setImg_flash_no(String img_flash_no) {
		this.img_flash_no = img_flash_no;
	}

	public String getImg_no() {
		return img_no;
	}

	public void setImg_no(String img_no) {
		this.img_no = img_no;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_txt() {
		return img_txt;
	}

	public void setImg_txt(String img_txt) {
		this.img_txt = img_txt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ImagePage(String img_cls, String img_flash_no, String img_no,
			String img_url, String img_txt, String remark) {
		super();
		this.img_cls = img_cls;
		this.img_flash_no = img_flash_no;
		this.img_no = img_no;
		this.img_url = img_url;
		this.img_txt = img_txt;
		this.remark = remark;
	}

	/**
	 * All fields start null.
	 */
	public ImagePage() {
		super();
	}

}
