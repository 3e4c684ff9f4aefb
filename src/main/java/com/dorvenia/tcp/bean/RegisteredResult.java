/*
 * Bound from the registration reply, which the tests write as a JSON object with status and reason
 * after a 4-byte length.
 */
package com.dorvenia.tcp.bean;

/**
 * 消息中心对注册的回复：status为1时注册失败，reason为原因。
 */
public class RegisteredResult {

	private int status;
	private String reason;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
