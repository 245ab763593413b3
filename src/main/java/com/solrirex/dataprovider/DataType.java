/*
 * Type lists kinds of data, and FeedType maps category ids to feed kinds, using negative ids for
 * the special feeds.
 */
package com.solrirex.dataprovider;

public class DataType {

	public enum Type {
		MenuData, Post, Config, Comment, User, Home 
	}

	public enum FeedType {
		Home(-10), Bookmarks(-1), LinkWeb(-2), Normal(0);
		public int mValue;

		FeedType(int value) {
			mValue = value;
		}

		/**
		 * A non-numeric string throws NumberFormatException, and any id other than -10, -1 or -2
		 * maps to Normal; e.g. "7" gives Normal.
		 */
		public static FeedType valueOfID(String indexStr) {
			int index = Integer.parseInt(indexStr);
	
			if (index == -10) {
				return Home;
			} else if (index == -1) {
				return Bookmarks;
			} else if (index == -2) {
				return LinkWeb;
			} else {
				return Normal;
			}
		}

	}
}
