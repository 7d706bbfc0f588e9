/*
 * Receiver picker for sending a notice; after each attach to an activity, it shows the list for id
 * -995 once.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.app.Activity;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;

/**
 * Receiver picker used when the leader sends a notice.
 */
public class L_SdNtRecvFragment extends L_ReceiverFragment{
    /**
     * Cleared in every onAttach, so only the first onResume after that shows the list; later
     * resumes leave it alone.
     */
    private boolean initFirst;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        initFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!initFirst){
            showFragment(R.id.common_container_layout_id, String.valueOf(-995));
            initFirst = true;
        }
    }
}
