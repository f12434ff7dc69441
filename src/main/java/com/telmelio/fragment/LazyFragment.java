/*
 * Mirrors the user-visible hint into isVisible and calls lazyLoad whenever the hint turns true.
 */
package com.telmelio.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads its data only once it is visible: lazyLoad() runs when the fragment is
 * shown to the user. Subclasses check isVisible (and their own readiness) in lazyLoad().
 */
public abstract class LazyFragment extends Fragment {

	// 是否对用户可见
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads back the value super just stored. lazyLoad runs on every switch to visible, not
		// only the first one, so subclasses guard against loading twice.
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	// 可见时加载数据
	protected abstract void lazyLoad();
}
