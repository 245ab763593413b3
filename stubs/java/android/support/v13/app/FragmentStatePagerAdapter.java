// Stand-in for the unserved support-v13 library: a PagerAdapter over framework fragments that adds
// a fresh fragment (from getItem) for each page entering the ViewPager's window and removes it from
// the FragmentManager when the page leaves. Page state is not saved across removals.
package android.support.v13.app;

import java.util.ArrayList;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager manager;
	private final ArrayList<Fragment> pages = new ArrayList<Fragment>();
	private FragmentTransaction pending;
	private Fragment primary;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		manager = fm;
	}

	/** Creates the fragment of a page entering the ViewPager's window. */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < pages.size() && pages.get(position) != null) {
			return pages.get(position);
		}
		Fragment fragment = getItem(position);
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		while (pages.size() <= position) {
			pages.add(null);
		}
		pages.set(position, fragment);
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (position < pages.size() && pages.get(position) == fragment) {
			pages.set(position, null);
		}
		if (fragment == primary) {
			primary = null;
		}
		transaction().remove(fragment);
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
