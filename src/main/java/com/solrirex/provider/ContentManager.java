/*
 * Holds the logged-in user in one shared instance, created when the class loads and returned by
 * getInstance.
 */
package com.solrirex.provider;

import com.solrirex.model.UserModel;

public class ContentManager {
	
	// Currently logged in User.
	public UserModel currentUser = null;	
	
	protected static ContentManager instance = new ContentManager();
	protected ContentManager(){
		
	}
	public static ContentManager getInstance(){
		return instance;
	}
}
