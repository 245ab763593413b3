// Stand-in for the unserved support-v13 library: a PagerAdapter over framework fragments that keeps
// every page's fragment in the FragmentManager (tagged by container id and position) and only
// detaches the pages that leave the ViewPager's window, re-attaching them when they come back.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager manager;
	private FragmentTransaction pending;
	private Fragment primary;

	public FragmentPagerAdapter(FragmentManager fm) {
		manager = fm;
	}

	/** Creates the fragment of a page the FragmentManager does not hold yet. */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		}
		if (fragment != primary) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		if (fragment != null) {
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
		}
		primary = fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (pending != null) {
			pending.commitAllowingStateLoss();
			pending = null;
			manager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (pending == null) {
			pending = manager.beginTransaction();
		}
		return pending;
	}
}
