/*
 * Holds one comment's id, author name, author email, date and content as plain strings, with one
 * getter and one setter per field and no checks or conversion.
 */
package com.solrirex.model;

/**
 * One comment on a post.
 */
public class CommentModel extends GeneralModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field stays null until its setter is called; no constructor fills them.
	 */
	private String id;
	private String authorName;
	private String authorEmail;
	private String date;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public void setAuthorEmail(String authorEmail) {
		this.authorEmail = authorEmail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
