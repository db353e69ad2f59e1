/*
 * Holds one icon's attributes as plain strings, each with a getter and a setter, plus a toString
 * that prints them all. Nothing is parsed, checked or defaulted here, so a field that is never set
 * stays null. Flags such as is_clickable, is_navigable and has_state are kept as text rather than
 * booleans.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects;

public class IconJsonStructObj {
	/**
	 * These fields have no access modifier, so any code in this package can read and write them
	 * directly without the accessors.
	 */
	String name;
	String typeid;
	String index;
	String struct_uid;
	String sub_uid;
	/**
	 * Kept as a string like the other flags, so any conversion to a boolean is left to whoever
	 * reads it.
	 */
	String is_clickable;
	String is_navigable;
	String parent_index;
	String has_state;
	String up_img_url;
	String down_img_url;
	public String getStruct_uid() {
		return struct_uid;
	}
	public void setStruct_uid(String struct_uid) {
		this.struct_uid = struct_uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getSub_uid() {
		return sub_uid;
	}
	public void setSub_uid(String sub_uid) {
		this.sub_uid = sub_uid;
	}
	public String getIs_clickable() {
		return is_clickable;
	}
	public void setIs_clickable(String is_clickable) {
		this.is_clickable = is_clickable;
	}
	public String getIs_navigable() {
		return is_navigable;
	}
	public void setIs_navigable(String is_navigable) {
		this.is_navigable = is_navigable;
	}
	public String getParent_index() {
		return parent_index;
	}
	public void setParent_index(String parent_index) {
		this.parent_index = parent_index;
	}
	public String getHas_state() {
		return has_state;
	}
	public void setHas_state(String has_state) {
		this.has_state = has_state;
	}
	public String getUp_img_url() {
		return up_img_url;
	}
	public void setUp_img_url(String up_img_url) {
		this.up_img_url = up_img_url;
	}
	public String getDown_img_url() {
		return down_img_url;
	}
	public void setDown_img_url(String down_img_url) {
		this.down_img_url = down_img_url;
	}
	@Override
	public String toString() {
		// Unset fields print as the text null, because string concatenation turns a null reference
		// into that word.
		return "IconJsonStructObj [name=" + name + ", typeid=" + typeid + ", index=" + index + ", struct_uid="
				+ struct_uid + ", sub_uid=" + sub_uid + ", is_clickable=" + is_clickable + ", is_navigable="
				+ is_navigable + ", parent_index=" + parent_index + ", has_state=" + has_state + ", up_img_url="
				+ up_img_url + ", down_img_url=" + down_img_url + "]";
	}
	
	
	

}
