/*
 * Contest view serialized for the boxes and, through Game4ERP, for the ERP. Unlike Game, time is
 * text rather than a millisecond long, there are no box ids, and the ranking is a list of plain
 * objects.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

/**
 * 机顶盒看到的比赛；time为DateUtil格式的文本，scores为排行榜。
 */
public class Game4Box {
	private Integer id;//游戏ID
	private String title;//标题
	private Integer num;//可参与积分
	private String desc;//活动详情
	/**
	 * Checked in the tests against the yyyy-MM-dd HH:mm:ss shape of DateUtil.PATTERN.
	 */
	private String time;//开始时间
	private List<Object> awards;//奖品
	private List<Object> songs;//歌曲
	/**
	 * Null until scores exist; after a contest ends, the tests find the full ranking here in 12008
	 * type 2 replies.
	 */
	private List<Object> scores;//排行榜
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<Object> getAwards() {
		return awards;
	}
	public void setAwards(List<Object> awards) {
		this.awards = awards;
	}
	public List<Object> getSongs() {
		return songs;
	}
	public void setSongs(List<Object> songs) {
		this.songs = songs;
	}
	public List<Object> getScores() {
		return scores;
	}
	public void setScores(List<Object> scores) {
		this.scores = scores;
	}
	@Override
	public String toString() {
		return "id=" + id + ", title=" + title + ", num=" + num + ", desc=" + desc + ", time=" + time
				+ ", awards=" + awards + ", songs=" + songs + ", scores=" + scores;
	}
}
