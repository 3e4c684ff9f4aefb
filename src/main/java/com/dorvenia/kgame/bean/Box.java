/*
 * Holds one box's record: its id, room name, room number and IP address. Each is read and written
 * through a getter and setter, and toString prints all four fields for logs.
 */
package com.dorvenia.kgame.bean;

public class Box {
	private Integer boxid;
	private String roomname;
	private String roomno;
	private String ip;
	
	public String getRoomno() {
		return roomno;
	}
	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getBoxid() {
		return boxid;
	}
	public void setBoxid(Integer boxid) {
		this.boxid = boxid;
	}
	public String getRoomname() {
		return roomname;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	@Override
	public String toString() {
		return "Box [boxid=" + boxid + ", roomname=" + roomname + ", roomno="
				+ roomno + ", ip=" + ip + "]";
	}

	
}
