/*
 * On the first resume only, shows the child fragment tagged "-999" in the common container; later
 * resumes leave the container untouched.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import com.almetor.babysafety_teacher.R;

abstract public class L_DefaultAllFragment extends BaseChtTbFragment {

	private boolean initFlag = false;

	@Override
	public void onResume() {
		super.onResume();

		// initFlag is never reset, so coming back from the background does not show the fragment a
		// second time.
		if (!initFlag) {
			initFlag = true;

			showFragment(R.id.common_container_layout_id,
					String.valueOf(-999));
		}
	}

}
