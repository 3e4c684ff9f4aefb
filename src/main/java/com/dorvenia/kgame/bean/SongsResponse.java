/*
 * A page of songs plus the full match count. An unreadable 12010 body comes back in the tests as
 * total 0 with null songs.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

/**
 * 一页允许比赛的歌曲，total为全部匹配的数量。
 */
public class SongsResponse {
	private int total;
	private List<Song> songs;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Song> getSongs() {
		return songs;
	}
	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}
}
