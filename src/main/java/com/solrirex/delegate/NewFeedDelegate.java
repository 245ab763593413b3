/*
 * Callback that receives a title string through updateTitle.
 */
package com.solrirex.delegate;

public interface NewFeedDelegate {
	void updateTitle(String title);
}
