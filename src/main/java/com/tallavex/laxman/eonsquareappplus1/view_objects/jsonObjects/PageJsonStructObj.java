/*
 * Holds one page's string attributes together with its list of icon records. The list starts empty
 * rather than null, and getIcon hands back that same list object, so a caller that adds to it
 * changes this page directly.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects;

import java.util.ArrayList;

public class PageJsonStructObj {

	String pageid;
	String typeid;
	String bg_img_url;
	String modified_time;
	private ArrayList<IconJsonStructObj> icon= new ArrayList<IconJsonStructObj>();
	public String getPageid() {
		return pageid;
	}
	public void setPageid(String pageid) {
		this.pageid = pageid;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getBg_img_url() {
		return bg_img_url;
	}
	public void setBg_img_url(String bg_img_url) {
		this.bg_img_url = bg_img_url;
	}
	public String getModified_time() {
		return modified_time;
	}
	public void setModified_time(String modified_time) {
		this.modified_time = modified_time;
	}
	public ArrayList<IconJsonStructObj> getIcon() {
		return icon;
	}
	/**
	 * Unlike getIcon, this setter swaps in a whole new list object; passing null makes getIcon
	 * return null afterwards.
	 */
	public void setIconJsonStructObj(ArrayList<IconJsonStructObj> icon) {
		this.icon= icon;
	}
	
	
	@Override
	public String toString() {
		// The icon list prints through ArrayList's own toString, which calls each icon's toString
		// in order.
		return "PageJsonStructObj [pageid=" + pageid + ", typeid=" + typeid + ", bg_img_url=" + bg_img_url
				+ ", modified_time=" + modified_time + ", icon=" + icon + "]";
	}
	
	
}
