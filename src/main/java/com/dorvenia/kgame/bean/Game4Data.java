/*
 * Holds a game as stored: its songs, awards and scores are kept as strings and its time as a
 * number of seconds. It converts a game into the two shapes handed out elsewhere. getGame4ERP and
 * getGame4Box both copy the plain fields, turn the time into formatted text through DateUtil, and
 * pass each of the three strings to JsonUtils.toBean to get an ArrayList. The two differ only in
 * that the ERP form also carries status.
 */
package com.dorvenia.kgame.bean;

import com.dorvenia.tcp.util.DateUtil;
import com.dorvenia.util.JsonUtils;

import java.util.ArrayList;
import java.util.Date;

public class Game4Data{
	
	private String songs;//歌曲
	/**
	 * Seconds, not milliseconds: the converters multiply it by 1000 before building a Date, so a
	 * time of 90 becomes 90000 ms.
	 */
	private long time;//时间戳
	private String awards;//奖品
	private String title;//标题
	private String desc;//活动详情
	private String scores; //剩余积分
	private Integer id;//游戏ID
	private Integer num;//可参与积分
	private Boolean status;
	
	public String getSongs() {
		return songs;
	}
	public void setSongs(String songs) {
		this.songs = songs;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getScores() {
		return scores;
	}
	public void setScores(String scores) {
		this.scores = scores;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getNum() {
		return num;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	
	
	
	
	
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	public static Game4ERP getGame4ERP(Game4Data g){
		Game4ERP game4ERP = new Game4ERP();
		game4ERP.setId(g.getId());
		game4ERP.setDesc(g.getDesc());
		game4ERP.setNum(g.getNum());
		game4ERP.setStatus(g.getStatus());
		game4ERP.setTime(DateUtil.format(new Date(g.getTime()*1000)));
		game4ERP.setTitle(g.getTitle());
		// Awards, scores and songs must hold text that JsonUtils.toBean can read as a list, and
		// the result is a raw ArrayList with no element type.
		game4ERP.setAwards(JsonUtils.toBean(ArrayList.class,g.getAwards()));
		game4ERP.setScores(JsonUtils.toBean(ArrayList.class,g.getScores()));
		game4ERP.setSongs(JsonUtils.toBean(ArrayList.class,g.getSongs()));
		return game4ERP;
	}
	
	public static Game4Box getGame4Box(Game4Data g){
		Game4Box game4Box = new Game4Box();
		game4Box.setId(g.getId());
		game4Box.setDesc(g.getDesc());
		game4Box.setNum(g.getNum());
		game4Box.setTime(DateUtil.format(new Date(g.getTime()*1000)));
		game4Box.setTitle(g.getTitle());
		game4Box.setAwards(JsonUtils.toBean(ArrayList.class,g.getAwards()));
		game4Box.setScores(JsonUtils.toBean(ArrayList.class,g.getScores()));
		game4Box.setSongs(JsonUtils.toBean(ArrayList.class,g.getSongs()));
		return game4Box;
		
	}
	
}
