/*
 * Base for fragments that show one of several child fragments in one container, switching them by
 * tag and reusing any child the child fragment manager already holds.
 */
package com.almetor.babysafety_teacher.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Description: 所有内部包含多个Fragment的基类
 */
public abstract class BaseTagFragment extends BaseFragment {
	
	private Fragment visibleFragment;// 当前显示的Fragment
	
	protected void showFragment(int layoutId, String tag) {
		// A tag equal to the visible child's tag does nothing; otherwise the visible child is
		// detached, not removed, so switching back later reattaches the same instance.
		if(visibleFragment == null || !tag.equals(visibleFragment.getTag())) {// 不同时，才显示，否则可能有同列表的Fragment出现
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			if(visibleFragment != null) {
				ft.detach(visibleFragment);// 将不显示的Fragment隐藏
			}
			Fragment f = getChildFragmentManager().findFragmentByTag(tag);
			if(f == null) {
				f = getFragment(tag);
				this.visibleFragment = f;
				ft.add(layoutId, f, tag);
			} else {
				visibleFragment = f;
				ft.attach(f);// 再显示已隐藏的Fragment
			}
			ft.commit();
		}
	}

	public Fragment getVisibleFragment() {
		return visibleFragment;
	}

	protected abstract Fragment getFragment(String tag);
}
