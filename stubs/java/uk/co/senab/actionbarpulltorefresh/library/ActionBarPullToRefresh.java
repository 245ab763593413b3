// Stand-in for the unserved pull-to-refresh library: the fluent setup
// from(activity).theseChildrenArePullable(views).listener(l).setup(layout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	private ActionBarPullToRefresh() {
	}

	/** The activity is not needed by this stand-in: the indicator lives in the layout itself. */
	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private View[] pullable = new View[0];
		private OnRefreshListener refreshListener;

		SetupWizard() {
		}

		public SetupWizard theseChildrenArePullable(View... views) {
			pullable = views != null ? views : new View[0];
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			refreshListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.configure(pullable, refreshListener);
		}
	}
}
