/*
 * Student attendance list for one class: newInstance stores the class id in the arguments, and
 * getAdapter builds a ClasAttReq for that class and the given time.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_BaseAttAdapter;
import com.almetor.babysafety_teacher.adapter.L_ClasAttAdapter;
import com.almetor.babysafety_teacher.request.ClasAttReq;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.student.BaseStuAttFragment;

public class L_StuAttFragment extends BaseStuAttFragment
{
    /**
     * Key of the class id in the fragment's arguments.
     */
    public static final String TAG = "class_id";

    private int classId;

    public static Fragment newInstance(int classId)
    {
        Fragment fragment = new L_StuAttFragment();
        Bundle b = new Bundle();
        b.putInt(TAG, classId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The id is read before delegating, so any getAdapter call made afterwards uses the class
        // from the arguments.
        classId = getArguments().getInt(TAG);
        return super.getView(inflater, container, savedInstanceState);
    }

    @Override
    public L_BaseAttAdapter getAdapter(long time, PullToRefreshListView listView, L_BaseAttAdapter.DataSetNotifier datasetNotifier)
    {

        // Each adapter gets a fresh request for the given time and the stored class id.
        return new L_ClasAttAdapter(new ClasAttReq( time, classId), listView, datasetNotifier);
    }

}
