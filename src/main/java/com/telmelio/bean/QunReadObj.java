/*
 * Pairs a qunid with a boolean read flag.
 */
package com.telmelio.bean;

public class QunReadObj {
	private String qunid;
	/**
	 * This is a primitive boolean, so the no-argument constructor leaves it false rather than
	 * null.
	 */
	private boolean qunReadFlag;

	public String getQunid() {
		return qunid;
	}

	public void setQunid(String qunid) {
		this.qunid = qunid;
	}

	public boolean isQunReadFlag() {
		return qunReadFlag;
	}

	public void setQunReadFlag(boolean qunReadFlag) {
		this.qunReadFlag = qunReadFlag;
	}

	public QunReadObj(String qunid, boolean qunReadFlag) {
		super();
		this.qunid = qunid;
		this.qunReadFlag = qunReadFlag;
	}

	public QunReadObj() {
	}

}
