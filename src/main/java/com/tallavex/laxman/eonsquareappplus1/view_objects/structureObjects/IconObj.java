package com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects;

/**
 * Holds one icon's settings. No setter checks its input, so nulls and any int values are stored as
 * given.
 */
public class IconObj {
	
	private String uid;
	private String name;
	private int index;
	/**
	 * Starts at -1, not the int default of 0, so an icon whose parent index was never set differs
	 * from one whose parent is index 0.
	 */
	private int parent_index=-1;
	private int type_id;
	private String sub_uid;
	private boolean is_clickable;
	private boolean has_state;
	private boolean is_navigable;
	private String up_img_url;
	private String  down_img_url;
	/**
	 * Stays false until setValue is called.
	 */
	private boolean value;
	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return the value
	 */
	public boolean isValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(boolean value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * @return the parent_index
	 */
	public int getParent_index() {
		return parent_index;
	}
	/**
	 * @param parent_index the parent_index to set
	 */
	public void setParent_index(int parent_index) {
		this.parent_index = parent_index;
	}
	
	/**
	 * @return the type_id
	 */
	public int getType_id() {
		return type_id;
	}
	/**
	 * @param type_id the type_id to set
	 */
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	
	/**
	 * @return the sub_uid
	 */
	public String getSub_uid() {
		return sub_uid;
	}
	/**
	 * @param sub_uid the sub_uid to set
	 */
	public void setSub_uid(String sub_uid) {
		this.sub_uid = sub_uid;
	}
	
	/**
	 * @return the is_clickable
	 */
	public boolean isIs_clickable() {
		return is_clickable;
	}
	/**
	 * @param is_clickable the is_clickable to set
	 */
	public void setIs_clickable(boolean is_clickable) {
		this.is_clickable = is_clickable;
	}
	
	/**
	 * @return the has_state
	 */
	public boolean isHas_state() {
		return has_state;
	}
	/**
	 * @param has_state the has_state to set
	 */
	public void setHas_state(boolean has_state) {
		this.has_state = has_state;
	}
	
	/**
	 * @return the is_navigable
	 */
	public boolean isIs_navigable() {
		return is_navigable;
	}
	/**
	 * @param is_navigable the is_navigable to set
	 */
	public void setIs_navigable(boolean is_navigable) {
		this.is_navigable = is_navigable;
	}
	
	/**
	 * @return the up_img_url
	 */
	public String getUp_img_url() {
		return up_img_url;
	}
	/**
	 * @param up_img_url the up_img_url to set
	 */
	public void setUp_img_url(String up_img_url) {
		this.up_img_url = up_img_url;
	}
	
	/**
	 * @return the down_img_url
	 */
	public String getDown_img_url() {
		return down_img_url;
	}
	/**
	 * @param down_img_url the down_img_url to set
	 */
	public void setDown_img_url(String down_img_url) {
		this.down_img_url = down_img_url;
	}
	/**
	 * Prints every field in declaration order, including both image URL strings.
	 */
	@Override
	public String toString() {
		return "IconObj [uid=" + uid + ", name=" + name + ", index=" + index + ", parent_index=" + parent_index
				+ ", type_id=" + type_id + ", sub_uid=" + sub_uid + ", is_clickable=" + is_clickable + ", has_state="
				+ has_state + ", is_navigable=" + is_navigable + ", up_img_url=" + up_img_url + ", down_img_url="
				+ down_img_url + ", value=" + value + "]";
	}
}
