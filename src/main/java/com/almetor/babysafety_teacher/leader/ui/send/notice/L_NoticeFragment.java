/*
 * Shows a paged notice list for one class or, for the special negative ids, for all classes with
 * an optional status filter. The class id arrives in the fragment arguments, is read in getView,
 * and is remapped in getAdapter before the list request is built. A local broadcast receiver is
 * registered in onAttach and removed in onDetach. It refreshes the list whenever updateNoticeList
 * sends an id equal to this fragment's class id after remapping.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.adapter.L_NoticeListAdapter;
import com.almetor.babysafety_teacher.request.L_ClassNoticeRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListFragment;
import com.almetor.babysafety_teacher.util.LogUtil;

/**
 * Notice list of one class, or of all classes filtered by status.
 */
public class L_NoticeFragment extends BaseListFragment {
    /**
     * Used as the arguments key, the broadcast action and the broadcast extra key.
     */
    public static final String CLASS_ID_TAG = L_NoticeFragment.class.getSimpleName();
    private L_NoticeListAdapter adapter;
    private int classId;

    /**
     * Every attached fragment whose classId equals classId refreshes. Pass 0 to reach the
     * all-classes lists, because those ids are remapped to 0.
     */
    public static void updateNoticeList(Context context,int classId){
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CLASS_ID_TAG)
                .putExtra(CLASS_ID_TAG,classId));
    }

    public static L_NoticeFragment newInstance(String id) {

        // Accepts an optional minus sign followed by digits only, so "-999" and "12" pass while
        // "12a" or "" throw. Integer.parseInt can still throw for values outside the int range.
        if (!id.matches("(?>-?)\\d+")) {
            throw new IllegalArgumentException(String.format("fuck! this is not a default value or pure digit " +
                    "variable" +
                    " : " +
                    "%s", id));
        }

        return newInstance(Integer.parseInt(id));
    }

    public static L_NoticeFragment newInstance(int id) {
        L_NoticeFragment fragment = new L_NoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CLASS_ID_TAG, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter
                (CLASS_ID_TAG));
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing argument gives -1. The raw id is read here so that getAdapter can remap it.
        classId = getArguments().getInt(CLASS_ID_TAG, -1);
        LogUtil.d(String.format("notice_list_class_id is %s", classId));

        return super.getView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public BaseAdapter getAdapter(PtrSmListView listView) {
        int type = 0;
        // negative ids stand for "all classes", optionally filtered by a status
        switch (classId){
            case -999:
                classId = 0;
                break;
            // Example: -998 gives type 3 and classId 0, so the request asks for all classes with
            // type 3. From then on the receiver matches broadcasts for 0, not -998.
            case -998:
                type = 3;
                classId = 0;
                break;
            case -997:
                type = 2;
                classId = 0;
                break;
            case -996:
                type = 1;
                classId = 0;
                break;
            // Positive ids and -1 stay as they are, with type 0.
            default:
                break;
        }
        return adapter = new L_NoticeListAdapter(new L_ClassNoticeRequest(classId,type),listView,getActivity
                ());
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // A broadcast without the extra reads as -1.
           int cid = intent.getIntExtra(CLASS_ID_TAG,-1);
            if(classId == cid){
                adapter.refreshPage();
            }
        }
    };
}
