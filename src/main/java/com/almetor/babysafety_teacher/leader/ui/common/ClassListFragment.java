/*
 * Class picker panel: a pull-to-refresh list of classes with a search header, above a bottom bar
 * of select-all and done buttons. The classes already chosen come from the host activity in
 * onAttach and are marked in the adapter when the view is built. A local receiver, registered in
 * onCreateView and removed in onDestroyView, scrolls the list to a class id announced by the
 * search dialog.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnClasListener;
import com.almetor.babysafety_teacher.adapter.ClassAdapter;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;

import java.util.List;

/**
 * 班级选择面板.
 */
public class ClassListFragment extends BaseFragment implements View.OnClickListener {
	
	private PullToRefreshListView listView;
	private ClassAdapter  adapter;
	/**
	 * Classes chosen before this panel opened; stays null when the activity does not implement
	 * OnClasListener.
	 */
	private List<? extends ClassInfo> classList;
	private ClaSrchFragment srchFragment;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		if(activity instanceof OnClasListener){
			OnClasListener clasListener = (OnClasListener)activity;
			classList = clasListener.getClasses();
		}
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutParams listParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		LayoutParams btParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// Pulls only from the top, with the flip animation.
		listView = new PullToRefreshListView(getActivity(),
				PullToRefreshBase.Mode.PULL_FROM_START ,
				PullToRefreshBase.AnimationStyle.FLIP);
		
		// The search bar is a non-selectable header view that sits above row 0, so the scroll code
		// later adds getHeaderViewsCount to compensate.
		listView.getRefreshableView().addHeaderView(
				inflater.inflate(R.layout.search_bar_header_layout, null), null,
				false);
		// Searching the pull-to-refresh container finds the seek text inside the header that was
		// just added.
		listView.findViewById(R.id.seek_text_id).setOnClickListener(this);
		adapter = new ClassAdapter(listView, getActivity());
		adapter.setSelected(classList);
		
		listView.findViewById(R.id.seek_text_id).setOnClickListener(this);
		
		View btView = inflater.inflate(R.layout.receiver_bottom_layout, null);
		btView.findViewById(R.id.image_left_text_view_id).setOnClickListener(this);
		btView.findViewById(R.id.image_right_text_view_id).setOnClickListener(this);
		
		layout.addView(listView, listParam);
		layout.addView(btView, btParam);
		
		return layout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listens for the search action sent by ClaSrchFragment.
		IntentFilter filter = new IntentFilter(BaseRvFragment.TAG);
		filter.addAction("search");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, filter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// Paired with the registration in onCreateView, so each new view registers once and each
		// destroyed view unregisters.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_text_id: {
			/* 查找 */
			if(null == srchFragment){
				srchFragment = new ClaSrchFragment();
			}
			srchFragment.show(getFragmentManager(), "search_class");
			break;
		}
		case R.id.image_left_text_view_id: {
			/* 全选 */
			boolean selectAll = !v.isSelected();
			v.setSelected(selectAll);
			if(null != adapter){
				adapter.setSelected(selectAll);
			}
			break;
		}
		case R.id.image_right_text_view_id: {
			/* 完成 */
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					new Intent(L_ReceiverFragment.TAG).putExtra(
							"EXIT_RECEIVER_TAG", "exit"));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 广播接收接差异处理.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if("search".equals(action)){
				/* 过滤目标 */
				int search = intent.getIntExtra("search", -1);
				if(search >= 0){
					int position = adapter.getPostion(search);
							if (position >= 0) {
								// Adds the header count because the search header sits above row
								// 0; for example, a class at row 5 selects index 6.
								listView.getRefreshableView().setSelection(
										position + listView.getRefreshableView().getHeaderViewsCount());
							}
				}
			}
		}
	};


}
