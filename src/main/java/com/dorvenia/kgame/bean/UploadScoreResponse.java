/*
 * Holds the contest id and the Game's own score list at construction, so the pushed ranking keeps
 * the Game's order.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

/**
 * 推送给上传了积分的机顶盒的排行榜（12009），分数从高到低。
 */
public class UploadScoreResponse {
	private Integer id;
	private List<Score> scores;
	
	public UploadScoreResponse(Game game) {
		this.id = game.getId();
		this.scores = game.getScores();
	}
	
	public Integer getId() {
		return id;
	}
	public List<Score> getScores() {
		return scores;
	}
}
