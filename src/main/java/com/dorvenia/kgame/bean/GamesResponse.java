/*
 * Pairs a total count with a list of Game4ERP entries as one listing reply, with a toString that
 * prints both.
 */
package com.dorvenia.kgame.bean;

import java.util.List;

public class GamesResponse {
	private int total;
	private List<Game4ERP> games;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Game4ERP> getGames() {
		return games;
	}
	public void setGames(List<Game4ERP> games) {
		this.games = games;
	}
	@Override
	public String toString() {
		return "GamesResponse [total=" + total + ", games=" + games + "]";
	}
	
	
	
	
	
}
