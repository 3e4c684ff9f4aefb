/*
 * Single-flag reply body that stays false unless setConfirm(true) is called.
 */
package com.dorvenia.kgame.bean;

/**
 * 确认结果，默认为false。
 */
public class ConfirmRespones {
	private boolean confirm;

	public boolean isConfirm() {
		return confirm;
	}
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
}
