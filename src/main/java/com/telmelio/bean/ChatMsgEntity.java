/*
 * Plain holder for one chat message: name, date, text and avatar address as Strings, plus msgType,
 * which defaults to false, meaning one's own message.
 */
package com.telmelio.bean;

/**
 * One chat bubble. msgType is true for a message from the other person and false
 * for one's own.
 */
public class ChatMsgEntity {
	/**
	 * The Strings start as "" so the adapter can call trim() and setText on them; a null passed to
	 * a setter is stored as is.
	 */
	private String name = "";
	private String date = "";
	private String text = "";
	private String faceimg = "";
	private boolean msgType;

	public ChatMsgEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

}
