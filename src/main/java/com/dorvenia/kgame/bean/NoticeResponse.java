/*
 * Read-only snapshot of a Game for the 12003 and 12004 pushes, filled once in the constructor. The
 * song and award lists are the same list objects the Game holds.
 */
package com.dorvenia.kgame.bean;

import com.dorvenia.tcp.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 推送给机顶盒的比赛邀请（12003）和参与通知（12004）。
 */
public class NoticeResponse {
	private Integer id;
	private String title;
	private String desc;
	private Integer num;
	private String time;
	private List<Object> songs;
	private List<Object> awards;
	
	public NoticeResponse(Game game) {
		this.id = game.getId();
		this.title = game.getTitle();
		this.desc = game.getDesc();
		this.num = game.getNum();
		// Turns the millisecond start back into DateUtil text, in the JVM's default time zone.
		this.time = DateUtil.format(new Date(game.getTime()));
		this.songs = game.getSongs();
		this.awards = game.getAwards();
	}
	
	public Integer getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public Integer getNum() {
		return num;
	}
	public String getTime() {
		return time;
	}
	public List<Object> getSongs() {
		return songs;
	}
	public List<Object> getAwards() {
		return awards;
	}
}
