/*
 * Holds the service name and timestamp sent at registration; Jackson writes it to JSON through its
 * getters, and the no-argument constructor lets Jackson create it when reading.
 */
package com.dorvenia.tcp.bean;

public class RegisteredBean {

	private String function;
	private double timestamp;
	
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public double getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}
	public RegisteredBean(String function, double timestamp) {
		super();
		this.function = function;
		this.timestamp = timestamp;
	}
	public RegisteredBean() {
		super();
	}
	
}
