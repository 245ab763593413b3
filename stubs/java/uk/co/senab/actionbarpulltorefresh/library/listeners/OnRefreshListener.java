// Stand-in for the unserved pull-to-refresh library: the callback a PullToRefreshLayout calls when
// the user pulls one of its pullable views down from the top.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	/** Called on the main thread with the pullable view that was pulled. */
	void onRefreshStarted(View view);
}
