/*
 * Keeps one fragment visible in a container, chosen by tag. Switching detaches the current
 * fragment, then either re-attaches a fragment the manager already holds under the tag or adds a
 * new one built by getFragment.
 */
package com.almetor.babysafety_teacher.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class TagFragmentActivity extends BaseFragmentActivity {

	private Fragment visibleFragment;

	protected void showFragment(int containerId, String tag) {
		// Asking for the tag that is already visible commits no transaction.
		if (visibleFragment == null || !tag.equals(visibleFragment.getTag())) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (visibleFragment != null) {
				ft.detach(visibleFragment);
			}
			Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
			// Reusing the manager's detached fragment keeps its state instead of building a new
			// one.
			visibleFragment = f == null ? getFragment(tag) : f;
			if (f == null) {
				ft.add(containerId, visibleFragment, tag);
			} else
				ft.attach(f);
			ft.commit();
		}
	}

	protected abstract Fragment getFragment(String tag);

	public Fragment getVisibleFragment() {
		return visibleFragment;
	}

}
