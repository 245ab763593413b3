/*
 * Declares two no-argument callbacks for implementers to supply.
 */
package com.solrirex.appInterface;

public interface ViewPagerEventInteface {
	public void onFreezeViewPager();

	public void onReleaseViewPager();
}
