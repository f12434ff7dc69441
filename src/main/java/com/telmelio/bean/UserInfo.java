/*
 * Plain data holder for one user record. It has a no-argument constructor for filling fields one
 * by one and a positional constructor for building a whole record at once. Every field is a String
 * with a get/set pair except usertag, which only the long constructor writes and this class never
 * returns.
 */
package com.telmelio.bean;

/**
 * One user as the server sends it. Every field is a String that starts as "", so
 * callers can trim or compare it without a null check. userlevel holds a code such
 * as F_L1, remark1 the tag list "##tag1##tag2".
 */
public class UserInfo {
	/**
	 * Fields hold text exactly as set: phoneno, email, regtime and the others are never checked or
	 * parsed, so a malformed value passes through unchanged.
	 */
	private String userid = "";
	private String username = "";
	private String password = "";
	private String phoneno = "";
	private String sex = "";
	private String agelevel = "";
	private String email = "";
	private String country = "";
	private String userlevel = "";
	private String city = "";
	private String sentence = "";
	private String hobby = "";
	private String regtime = "";
	private String login_status = "";
	private String photo = "";
	private String remark1 = "";
	private String usertag = "";

	/**
	 * Leaves every field at "", for callers that fill the record through setters.
	 */
	public UserInfo() {
	}

	/**
	 * Registration order: usertag comes last and remark1 is not taken here, it stays "".
	 */
	public UserInfo(String userid, String username, String password,
			String phoneno, String sex, String agelevel, String email,
			String country, String userlevel, String city, String sentence,
			String hobby, String regtime, String login_status, String photo,
			String usertag) {
		// super() runs first, then the field initialisers set every field to "", then the
		// assignments below overwrite all of them but remark1. All sixteen parameters are Strings
		// taken by position, so two swapped arguments, say sex and agelevel, still compile and
		// land in the wrong fields.
		super();
		this.userid = userid;
		this.username = username;
		this.password = password;
		this.phoneno = phoneno;
		this.sex = sex;
		this.agelevel = agelevel;
		this.email = email;
		this.country = country;
		this.userlevel = userlevel;
		this.city = city;
		this.sentence = sentence;
		this.hobby = hobby;
		this.regtime = regtime;
		this.login_status = login_status;
		this.photo = photo;
		this.usertag = usertag;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the stored text as is; nothing here encodes it.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAgelevel() {
		return agelevel;
	}

	public void setAgelevel(String agelevel) {
		this.agelevel = agelevel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getLogin_status() {
		return login_status;
	}

	public void setLogin_status(String login_status) {
		this.login_status = login_status;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

}
