/*
 * Carries one page of Game4Data items with its paging figures: whether a next page exists, the
 * item count and the page count. The snake_case field names carry through to accessor names such
 * as isHas_next and getNum_items. All four values are set separately through setters, and nothing
 * here checks that they agree, such as the size of items against num_items.
 */
package com.dorvenia.kgame.bean.data;

import com.dorvenia.kgame.bean.Game4Data;

import java.util.List;

public class PageGameResponse {
	private boolean has_next;
	private int num_items;
	private int num_pages;
	private List<Game4Data> items;
	
	public PageGameResponse() {
		super();
	}
	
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
	public List<Game4Data> getItems() {
		return items;
	}
	public void setItems(List<Game4Data> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "PageGameResponse [has_next=" + has_next + ", num_items="
				+ num_items + ", num_pages=" + num_pages + ", items=" + items
				+ "]";
	}
	
	
 
}
