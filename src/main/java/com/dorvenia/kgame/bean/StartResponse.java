/*
 * Carries only the id, title and songs of the Game given to the constructor, leaving out time,
 * awards and box ids.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

/**
 * 推送给已接受邀请的机顶盒的比赛开始通知（12006）。
 */
public class StartResponse {
	private Integer id;
	private String title;
	private List<Object> songs;
	
	public StartResponse(Game game) {
		this.id = game.getId();
		this.title = game.getTitle();
		this.songs = game.getSongs();
	}
	
	public Integer getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public List<Object> getSongs() {
		return songs;
	}
}
