/*
 * Holds one menu entry's ids, title, object, url and level as strings, plus childs, a list of
 * further entries that lets the menu form a tree. The class has only getters and setters.
 */
package com.solrirex.model;

import java.util.List;

/**
 * One entry of the site's menu; childs holds the entries one level below it.
 */
public class MenuModel extends GeneralModel {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String object_id;
	private String title;
	private String object;
	private String url;
	private String level;
	/**
	 * Stays null until setChilds is called, so code that walks an entry's children must check for
	 * null first.
	 */
	private List<GeneralModel> childs;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public List<GeneralModel> getChilds() {
		return childs;
	}

	public void setChilds(List<GeneralModel> childs) {
		this.childs = childs;
	}
}
