// Stand-in for the unserved pull-to-refresh library: a FrameLayout that starts a refresh when one of
// its pullable views, already scrolled to its top, is dragged down past the touch slop while the
// layout is enabled. A small indeterminate ProgressBar at the top shows the refresh until
// setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	private final int touchSlop;
	private View[] pullable = new View[0];
	private OnRefreshListener refreshListener;
	private ProgressBar indicator;
	private boolean refreshing;

	// The gesture being watched: the pullable view touched at ACTION_DOWN, and where.
	private View touchedView;
	private float startX;
	private float startY;
	// True from the moment a pull starts a refresh until that gesture ends.
	private boolean ownsGesture;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Called by ActionBarPullToRefresh.SetupWizard.setup(). */
	void configure(View[] views, OnRefreshListener listener) {
		pullable = views;
		refreshListener = listener;
		if (indicator == null) {
			// Added after the children inflated from XML, so it is drawn above them.
			indicator = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleSmall);
			indicator.setIndeterminate(true);
			indicator.setVisibility(View.GONE);
			addView(indicator, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}

	/** Ends the current refresh and hides the indicator. */
	public void setRefreshComplete() {
		refreshing = false;
		if (indicator != null) {
			indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return watch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = watch(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchedView != null) {
			// No child took the down event: keep receiving the gesture here.
			return true;
		}
		return consumed || super.onTouchEvent(ev);
	}

	/** Follows one gesture; answers true once it has become a pull that this layout handles. */
	private boolean watch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchedView = null;
			ownsGesture = false;
			if (isEnabled() && !refreshing) {
				View view = pullableAt(ev.getX(), ev.getY());
				if (view != null && !view.canScrollVertically(-1)) {
					touchedView = view;
					startX = ev.getX();
					startY = ev.getY();
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchedView != null) {
				float dy = ev.getY() - startY;
				float dx = Math.abs(ev.getX() - startX);
				if (!isEnabled() || refreshing || touchedView.canScrollVertically(-1)
						|| dy < -touchSlop) {
					touchedView = null;
				} else if (dy > touchSlop && dy > dx) {
					View view = touchedView;
					touchedView = null;
					ownsGesture = true;
					startRefresh(view);
				}
			}
			return ownsGesture;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean owned = ownsGesture;
			touchedView = null;
			ownsGesture = false;
			return owned;
		default:
			return ownsGesture;
		}
	}

	private void startRefresh(View view) {
		refreshing = true;
		if (indicator != null) {
			indicator.setVisibility(View.VISIBLE);
			indicator.bringToFront();
		}
		if (refreshListener != null) {
			refreshListener.onRefreshStarted(view);
		}
	}

	/** The shown pullable view under (x, y), given in this layout's coordinates, or null. */
	private View pullableAt(float x, float y) {
		for (View view : pullable) {
			if (view == null || !view.isShown()) {
				continue;
			}
			int left = 0;
			int top = 0;
			View current = view;
			while (current != this) {
				ViewParent parent = current.getParent();
				if (!(parent instanceof View)) {
					current = null;
					break;
				}
				View parentView = (View) parent;
				left += current.getLeft() - parentView.getScrollX();
				top += current.getTop() - parentView.getScrollY();
				current = parentView;
			}
			if (current == null) {
				continue; // not inside this layout
			}
			if (x >= left && x < left + view.getWidth() && y >= top
					&& y < top + view.getHeight()) {
				return view;
			}
		}
		return null;
	}
}
