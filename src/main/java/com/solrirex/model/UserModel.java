package com.solrirex.model;

/**
 * A site account: the name and password it logs in with, and its profile's email and url.
 */
public class UserModel extends GeneralModel {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String pass;
	private String email;
	private String url;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
