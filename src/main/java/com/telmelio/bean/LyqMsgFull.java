/*
 * Bundles a list of LyqMsg items with three String flags, shoucangFLG, zhuanfaFLG and remarkFLG.
 * It only holds values, and nothing links the flags to the list.
 */
package com.telmelio.bean;

import java.util.ArrayList;
import java.util.List;

public class LyqMsgFull {
	private String shoucangFLG;
	private String zhuanfaFLG;
	private String remarkFLG;
	/**
	 * Starts as an empty list, so a default-built object returns a non-null list. The constructor
	 * and the setter store the caller's list by reference, and that includes null.
	 */
	private List<LyqMsg> lyq_msg = new ArrayList<LyqMsg>();

	public String getShoucangFLG() {
		return shoucangFLG;
	}

	public void setShoucangFLG(String shoucangFLG) {
		this.shoucangFLG = shoucangFLG;
	}

	public String getZhuanfaFLG() {
		return zhuanfaFLG;
	}

	public void setZhuanfaFLG(String zhuanfaFLG) {
		this.zhuanfaFLG = zhuanfaFLG;
	}

	public String getRemarkFLG() {
		return remarkFLG;
	}

	public void setRemarkFLG(String remarkFLG) {
		this.remarkFLG = remarkFLG;
	}

	public List<LyqMsg> getLyq_msg() {
		return lyq_msg;
	}

	public void setLyq_msg(List<LyqMsg> lyq_msg) {
		this.lyq_msg = lyq_msg;
	}

	public LyqMsgFull() {
	}

	public LyqMsgFull(String shoucangFLG, String zhuanfaFLG, String remarkFLG, List<LyqMsg> lyq_msg) {
		super();
		this.shoucangFLG = shoucangFLG;
		this.zhuanfaFLG = zhuanfaFLG;
		this.remarkFLG = remarkFLG;
		this.lyq_msg = lyq_msg;
	}

}
