/*
 * Carries one page of Song items with the same paging figures as the game page reply: a next-page
 * flag, the item count and the page count. No constructor is declared, so new instances start with
 * has_next false, both counts zero and items null.
 */
package com.dorvenia.kgame.bean.data;

import com.dorvenia.kgame.bean.Song;

import java.util.List;

public class PageSongResponse {
	private boolean has_next;
	private int num_items;
	private int num_pages;
	private List<Song> items;
	public boolean isHas_next() {
		return has_next;
	}
	public void setHas_next(boolean has_next) {
		this.has_next = has_next;
	}
	public int getNum_items() {
		return num_items;
	}
	public void setNum_items(int num_items) {
		this.num_items = num_items;
	}
	public int getNum_pages() {
		return num_pages;
	}
	public void setNum_pages(int num_pages) {
		this.num_pages = num_pages;
	}
	public List<Song> getItems() {
		return items;
	}
	public void setItems(List<Song> items) {
		this.items = items;
	}
	@Override
	public String toString() {
		return "PageSongResponse [has_next=" + has_next + ", num_items="
				+ num_items + ", num_pages=" + num_pages + ", items=" + items
				+ "]";
	}
	

}
