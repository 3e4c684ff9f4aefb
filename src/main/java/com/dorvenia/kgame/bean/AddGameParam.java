/*
 * Holds the body of a 12000 add-contest request through plain getters and setters. Game's
 * constructor copies every field except type and turns time from DateUtil text into epoch
 * milliseconds, so a badly formed time fails there rather than here.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

/**
 * 12000添加比赛的请求体；time为DateUtil格式的文本。
 */
public class AddGameParam {
	private String title;
	private Integer num;
	private String desc;
	private List<Object> songs;
	private List<Object> awards;
	/**
	 * The tests send null here and expect the contest to go to every box the data server lists.
	 */
	private List<Integer> boxIds;
	private String time;
	private int type;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getNum() {
		return num;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public List<Object> getSongs() {
		return songs;
	}
	public void setSongs(List<Object> songs) {
		this.songs = songs;
	}
	public List<Object> getAwards() {
		return awards;
	}
	public void setAwards(List<Object> awards) {
		this.awards = awards;
	}
	public List<Integer> getBoxIds() {
		return boxIds;
	}
	public void setBoxIds(List<Integer> boxIds) {
		this.boxIds = boxIds;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
