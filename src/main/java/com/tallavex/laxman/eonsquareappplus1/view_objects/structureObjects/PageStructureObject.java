/*
 * Holds one page's layout as plain data: two int identifiers, a background image URL and a list of
 * IconObj entries, each accessed only through its getter and setter.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects;

import java.util.ArrayList;

public class PageStructureObject {
	int typeid;
	int pageId;
	String page_bg_img_url;
	/**
	 * Stored and returned as the same list reference, so adding to getIcons() changes this page;
	 * stays null until setIcons runs.
	 */
	ArrayList<IconObj>	icons;
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	public String getPage_bg_img_url() {
		return page_bg_img_url;
	}
	public void setPage_bg_img_url(String page_bg_img_url) {
		this.page_bg_img_url = page_bg_img_url;
	}
	public ArrayList<IconObj> getIcons() {
		return icons;
	}
	public void setIcons(ArrayList<IconObj> icons) {
		this.icons = icons;
	}
	
	@Override
	public String toString() {
		return "PageStructureObject [typeid=" + typeid + ", pageId=" + pageId + ", page_bg_img_url=" + page_bg_img_url
				+ ", icons=" + icons + "]";
	}
}
