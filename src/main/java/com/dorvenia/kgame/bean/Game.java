/*
 * Server-side record of one contest, built from an AddGameParam and later given an id and a
 * ranking through its setters. The pushed views NoticeResponse, StartResponse and
 * UploadScoreResponse read its fields once, in their constructors.
 */
package com.dorvenia.kgame.bean;

import com.dorvenia.tcp.util.DateUtil;

import java.util.List;

/**
 * 一场K歌比赛；time为开始时间的毫秒时间戳。
 */
public class Game {
	private Integer id;//比赛ID
	private String title;//标题
	private Integer num;//可参与积分
	private String desc;//活动详情
	private List<Object> songs;//歌曲
	private List<Object> awards;//奖品
	private List<Integer> boxIds;//参与的机顶盒
	/**
	 * The data server's copy is checked in the tests as this value divided by 1000.
	 */
	private long time;//开始时间
	/**
	 * Left null by both constructors; the tests expect null scores in listings before any upload.
	 */
	private List<Score> scores;//排行榜
	
	public Game() {
		super();
	}
	
	/**
	 * time不是DateUtil格式时抛出异常
	 */
	public Game(AddGameParam param) throws Exception {
		this.title = param.getTitle();
		this.num = param.getNum();
		this.desc = param.getDesc();
		this.songs = param.getSongs();
		this.awards = param.getAwards();
		this.boxIds = param.getBoxIds();
		// Strict parsing rejects text such as "tomorrow", and the 12000 test sees that as a false
		// confirm. id and scores stay null here.
		this.time = DateUtil.parse(param.getTime()).getTime();
	}
	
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
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public List<Score> getScores() {
		return scores;
	}
	public void setScores(List<Score> scores) {
		this.scores = scores;
	}
	@Override
	public String toString() {
		return "Game [id=" + id + ", title=" + title + ", num=" + num + ", desc=" + desc + ", songs=" + songs
				+ ", awards=" + awards + ", boxIds=" + boxIds + ", time=" + time + ", scores=" + scores + "]";
	}
}
