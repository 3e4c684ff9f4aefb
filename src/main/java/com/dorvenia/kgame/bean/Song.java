/*
 * One song row with id, name and singer; SongsResponse carries a page of these, and the tests read
 * name from the first entry.
 */
package com.dorvenia.kgame.bean;

/**
 * media/by/match/返回的一首歌曲。
 */
public class Song {
	private Integer id;
	private String name;//歌名
	private String singer;//歌手
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
}
