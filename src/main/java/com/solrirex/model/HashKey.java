package com.solrirex.model;

/**
 * Has no equals or hashCode override, so two keys with equal fields are still distinct map keys.
 */
public class HashKey extends GeneralModel{
	
	private static final long serialVersionUID = 1L;
	private  String id;
	private  String title;
	private  int group_pos;
	private  int child_pos;
	
	/**
	 * Positions are stored as given; no range or sign check is made.
	 */
	public HashKey(String Id,String Title, int Gpos,int Cpos)
	{
		this.id=Id;
		this.title=Title;
		this.group_pos=Gpos;
		this.child_pos=Cpos;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the group_pos
	 */
	public int getGroup_pos() {
		return group_pos;
	}

	/**
	 * @param group_pos the group_pos to set
	 */
	public void setGroup_pos(int group_pos) {
		this.group_pos = group_pos;
	}

	/**
	 * @return the child_pos
	 */
	public int getChild_pos() {
		return child_pos;
	}

	/**
	 * @param child_pos the child_pos to set
	 */
	public void setChild_pos(int child_pos) {
		this.child_pos = child_pos;
	}
	
	
}
