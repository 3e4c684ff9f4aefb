/*
 * Adds the contest status, which the tests read as false while a contest is open and true once it
 * has ended.
 */
package com.dorvenia.kgame.bean;

/**
 * ERP看到的比赛，比机顶盒多一个status。
 */
public class Game4ERP extends Game4Box {
	private Boolean status;
	
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "Game4ERP [" + super.toString() + ", status=" + status + "]";
	}
}
