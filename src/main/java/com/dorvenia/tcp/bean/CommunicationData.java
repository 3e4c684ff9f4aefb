/*
 * Holds one decoded inbound frame: header values plus the MessageBean whose request code
 * CommunicationRoute uses to pick a handler. The handler logs the whole frame through toString.
 */
package com.dorvenia.tcp.bean;

public class CommunicationData {

	private int type;
	private int id;
	private String md5;
	private double timestamp;
	/**
	 * len has no setter, so only the full constructor can set it.
	 */
	private int len;
	private int unused;
	private MessageBean messageBean;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public double getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}
	public int getLen() {
		return len;
	}
	
	public int getUnused() {
		return unused;
	}
	public void setUnused(int unused) {
		this.unused = unused;
	}
	public MessageBean getMessageBean() {
		return messageBean;
	}
	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}
	
	/**
	 * Stores the arguments as given with no checks; a null messageBean makes CommunicationRoute
	 * fail and return null.
	 */
	public CommunicationData(int type, int id, String md5, double timestamp, int len, int unused,
			MessageBean messageBean) {
		super();
		this.type = type;
		this.id = id;
		this.md5 = md5;
		this.timestamp = timestamp;
		this.len = len;
		this.unused = unused;
		this.messageBean = messageBean;
	}
	/**
	 * Leaves the numeric fields at zero and the references null until setters run.
	 */
	public CommunicationData() {
		super();
	}
	@Override
	public String toString() {
		return "CommunicationData [type=" + type + ", id=" + id + ", md5=" + md5 + ", timestamp=" + timestamp + ", len=" + len
				+ ", unused=" + unused + ", messageBean=" + messageBean + "]";
	}
	
}
