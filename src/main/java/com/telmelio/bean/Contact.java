/*
 * Plain holder of contact strings, each starting as "". tel, qq, weixin and kefu have get/set
 * pairs, but weibo and add can only be set; this class gives no way to read them back.
 */
package com.telmelio.bean;

/**
 * Contact details shown on the about page. The key "add" is the address.
 */
public class Contact {
	private String tel = "";
	private String qq = "";
	private String weixin = "";
	private String weibo = "";
	private String kefu = "";
	private String add = "";

	public Contact() {
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getKefu() {
		return kefu;
	}

	public void setKefu(String kefu) {
		this.kefu = kefu;
	}

	public void setAdd(String add) {
		this.add = add;
	}

}
