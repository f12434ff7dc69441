/*
 * Holds a list of QunSimpleInfo and a list of WebImgUrls side by side, with no logic of its own.
 */
package com.telmelio.bean;

import java.util.ArrayList;
import java.util.List;

public class PinIndexObj {
	/**
	 * Both lists start empty. The constructor and the setters keep the caller's references, so a
	 * null argument makes the matching getter return null.
	 */
	private List<QunSimpleInfo> quninfo = new ArrayList<QunSimpleInfo>();
	private List<WebImgUrls> flashimg = new ArrayList<WebImgUrls>();

	public PinIndexObj() {
	}

	public PinIndexObj(List<QunSimpleInfo> quninfo, List<WebImgUrls> flashimg) {
		super();
		this.quninfo = quninfo;
		this.flashimg = flashimg;
	}

	public List<QunSimpleInfo> getQuninfo() {
		return quninfo;
	}

	public void setQuninfo(List<QunSimpleInfo> quninfo) {
		this.quninfo = quninfo;
	}

	public List<WebImgUrls> getFlashimg() {
		return flashimg;
	}

	public void setFlashimg(List<WebImgUrls> flashimg) {
		this.flashimg = flashimg;
	}

}
