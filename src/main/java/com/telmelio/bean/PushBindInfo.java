/*
 * Stores two String identifiers, BD_UID and BD_CHID, and has no logic.
 */
package com.telmelio.bean;

public class PushBindInfo {
	private String BD_UID;
	private String BD_CHID;

	public String getBD_UID() {
		return BD_UID;
	}

	/**
	 * The parameter and the field differ only in letter case, so the bare field name assigns the
	 * field without this.
	 */
	public void setBD_UID(String bD_UID) {
		BD_UID = bD_UID;
	}

	public String getBD_CHID() {
		return BD_CHID;
	}

	public void setBD_CHID(String bD_CHID) {
		BD_CHID = bD_CHID;
	}

	public PushBindInfo(String bD_UID, String bD_CHID) {
		super();
		BD_UID = bD_UID;
		BD_CHID = bD_CHID;
	}

	public PushBindInfo() {
	}

}
