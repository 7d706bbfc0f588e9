/*
 * Lists one class's contacts for a leader, reusing ClaMemFragment with its bottom layout hidden.
 * The adapter and the search fragment are both scoped to getClassId().
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.ClasContactAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClaMemFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_ClContactFragment extends ClaMemFragment {

    /**
     * Stores the class id under the argument key "class_member_fragment".
     */
    public static Fragment newInstance( int classId){
        L_ClContactFragment fragment = new L_ClContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("class_member_fragment",classId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited layout is kept but its bottom bar is hidden for this contact view.
        View view = super.getView(inflater, container, savedInstanceState);
        view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
        return new ClasContactAdapter(listView,getClassId());
    }

    @Override
    public SeekerFragment getSeekerFragment() {
        return L_CtClSeekFragment.newInstance(getClassId());
    }


}
