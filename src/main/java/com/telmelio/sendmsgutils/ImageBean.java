package com.telmelio.sendmsgutils;

/**
 * One picture to upload: its Base64 text.
 */
public class ImageBean {

	private String path;

	public void setPath(String path) {
		this.path = path;
	}
}
