/*
 * Request paging for contest songs: num is the page size and words the search text. In the tests,
 * page 1 with num 1 returns one song.
 */
package com.dorvenia.kgame.bean;

/**
 * 12010分页查询比赛歌曲的请求体。
 */
public class GameSonsParam {
	private int page;
	private int num;
	private String words;
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
}
