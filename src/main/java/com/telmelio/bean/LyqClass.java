/*
 * Describes one sub-circle with its code, name, image path, description and pages value, all
 * strings, filled by the constructor or setters and read back unchanged.
 */
package com.telmelio.bean;

public class LyqClass {
	private String lyq_code;
	private String lyq_name;
	private String lyq_imgpath;
	private String lyq_desc;
	/**
	 * Stored as text; parse it before using it as a number.
	 */
	private String lyq_pages;

	public String getLyq_code() {
		return lyq_code;
	}

	public void setLyq_code(String lyq_code) {
		this.lyq_code = lyq_code;
	}

	public String getLyq_name() {
		return lyq_name;
	}

	public void setLyq_name(String lyq_name) {
		this.lyq_name = lyq_name;
	}

	public String getLyq_imgpath() {
		return lyq_imgpath;
	}

	public void setLyq_imgpath(String lyq_imgpath) {
		this.lyq_imgpath = lyq_imgpath;
	}

	public String getLyq_desc() {
		return lyq_desc;
	}

	public void setLyq_desc(String lyq_desc) {
		this.lyq_desc = lyq_desc;
	}

	public String getLyq_pages() {
		return lyq_pages;
	}

	public void setLyq_pages(String lyq_pages) {
		this.lyq_pages = lyq_pages;
	}

	/**
	 * Argument order matches the field order.
	 */
	public LyqClass(String lyq_code, String lyq_name, String lyq_imgpath,
			String lyq_desc, String lyq_pages) {
		super();
		this.lyq_code = lyq_code;
		this.lyq_name = lyq_name;
		this.lyq_imgpath = lyq_imgpath;
		this.lyq_desc = lyq_desc;
		this.lyq_pages = lyq_pages;
	}

	public LyqClass() {
		super();
	}

}
