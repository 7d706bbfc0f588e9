/*
 * Lists homework for one class, or for an aggregate view picked by a negative code, and reloads on
 * a local broadcast. newInstance stores the code in the arguments, getView reads it back, and
 * getAdapter turns it into a class id and status filter for the list request. updateHWList
 * broadcasts a class id, and the receiver registered between onAttach and onDetach refreshes only
 * when that id equals this fragment's classId.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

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
import com.almetor.babysafety_teacher.adapter.L_HWListAdapter;
import com.almetor.babysafety_teacher.request.L_HwListReq;
import com.almetor.babysafety_teacher.ui.send.BaseListFragment;
import com.almetor.babysafety_teacher.util.LogUtil;

public class L_HWFragment extends BaseListFragment {

	/**
	 * Serves as the broadcast action and as the key for the class id in both the arguments and the
	 * broadcast extra.
	 */
	public static final String CLASS_ID_TAG = L_HWFragment.class.getSimpleName();

	private L_HWListAdapter adapter;
	private int classId;

	public static void updateHWList(Context context, int classId) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CLASS_ID_TAG).putExtra(CLASS_ID_TAG, classId));
	}

	/**
	 * 获取实例（string-pure digit)
	 * 
	 * @param classId 班级id
	 * @return fragment实例
	 */
	public static L_HWFragment newInstance(String classId) {
		// The whole string must be an optional minus followed by digits, so "-999" passes while
		// "12a" or "" throws; digit strings beyond int range still fail in parseInt with
		// NumberFormatException.
		if (!classId.matches("(?>-?)\\d+")) {
			throw new IllegalArgumentException(String.format(
					"fuck! this is not a default value or pure digit variable : %s", classId));
		}
		return newInstance(Integer.parseInt(classId));
	}

	/**
	 * 获取实例（int）
	 * 
	 * @param classId 班级id
	 * @return fragment实例
	 */
	public static L_HWFragment newInstance(int classId) {
		L_HWFragment fragment = new L_HWFragment();
		Bundle args = new Bundle();
		args.putInt(CLASS_ID_TAG, classId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public BaseAdapter getAdapter(PtrSmListView listView) {
		//班级id0：表示所有班级的作业，存在特殊情况
		//-999：表示所有班级接收的作业
		//-998：表示已经发布作业
		//-997：表示未通过作业
		//-996：表示未审核作业
		int status = 0;
		// The codes overwrite classId itself: -997 becomes classId 0 with status 2, so the
		// receiver then answers broadcasts for class 0, not -997.
		switch (classId) {
		case -999:
			classId = 0;
			break;
		case -998:
			classId = 0;
			status = 3;
			break;
		case -997:
			classId = 0;
			status = 2;
			break;
		case -996:
			classId = 0;
			status = 1;
			break;
		default:
			break;
		}
		return adapter = new L_HWListAdapter(new L_HwListReq(classId, status), listView, getActivity());
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as -1.
			if (classId == intent.getIntExtra(CLASS_ID_TAG, -1)) {
				adapter.refreshPage();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(CLASS_ID_TAG));
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Defaults to -1 when no argument was set.
		classId = getArguments().getInt(CLASS_ID_TAG, -1);
		LogUtil.d(String.format("homework_list_class_id is %s", classId));
		return super.getView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
