/*
 * Carries the message part of a frame: several int header values, the request code read by
 * CommunicationRoute, and the string body. It is plain data with getters, setters and a toString
 * used in log output.
 */
package com.dorvenia.tcp.bean;

public class MessageBean {

	private int author;
	private int version;
	/**
	 * Compared against fixed codes in CommunicationRoute; a value with no match produces no reply.
	 */
	private int request;
	/**
	 * Like CommunicationData.len, length has no setter and is filled only by the full constructor.
	 */
	private int length;
	private int verify;
	private int device;
	private String body;
	
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public int getAuthor() {
		return author;
	}
	public void setAuthor(int author) {
		this.author = author;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getRequest() {
		return request;
	}
	public void setRequest(int request) {
		this.request = request;
	}
	public int getLength() {
		return length;
	}
	
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	public int getDevice() {
		return device;
	}
	public void setDevice(int device) {
		this.device = device;
	}
	
	@Override
	public String toString() {
		return "MessageBean [author=" + author + ", version=" + version + ", request=" + request + ", length=" + length
				+ ", verify=" + verify + ", device=" + device + ", body=" + body + "]";
	}
	public MessageBean(int author, int version, int request, int length, int verify, int device, String body) {
		super();
		this.author = author;
		this.version = version;
		this.request = request;
		this.length = length;
		this.verify = verify;
		this.device = device;
		this.body = body;
	}
	public MessageBean() {
		super();
	}
	
}
