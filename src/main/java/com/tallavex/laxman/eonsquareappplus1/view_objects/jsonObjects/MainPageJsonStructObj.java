/*
 * Wraps a single page object that is created empty up front, so getpage returns a non-null page
 * until setpage replaces it, possibly with null.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects;

public class MainPageJsonStructObj {
	private PageJsonStructObj page = new PageJsonStructObj();

	public PageJsonStructObj getpage() {
		return page;
	}

	public void setpage(PageJsonStructObj page) {
		this.page = page;
	}

	@Override
	public String toString() {
		return "MainPageJsonStructObj [page=" + page + "]";
	}
	

}
