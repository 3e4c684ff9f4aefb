package com.dorvenia.kgame.bean;

/**
 * One room's result in a game ranking.
 */
public class Score implements Comparable<Score>{
	private Integer boxId;
	private String roomname;
	private Double score;
	public Integer getboxId() {
		return boxId;
	}
	public void setboxId(Integer boxId) {
		this.boxId = boxId;
	}
	public String getRoomname() {
		return roomname;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	public Double getScore() {
		return score;
	}
	public void setScore(Double score) {
		this.score = score;
	}
	public Score() {
		super();
	}
	public Score(Integer boxId, String roomname, Double score) {
		super();
		this.boxId = boxId;
		this.roomname = roomname;
		this.score = score;
	}
	@Override
	public String toString() {
		return "Score [boxId=" + boxId + ", roomname=" + roomname + ", score="
				+ score + "]";
	}
	
	
	/**
	 * Sorts highest score first, equal scores by box id, so two rooms with the same score both stay
	 * in the ranking. Both scores and box ids must be non-null, because they are unboxed for the
	 * comparison.
	 */
	@Override
	public int compareTo(Score o) {
		int c = Double.compare(o.getScore(), score);
		return c != 0 ? c : Integer.compare(boxId, o.getboxId());
	}

	
	
}
