/*
 * Shows the classes from SelClassesReq as a list where tapping a row toggles its selection mark.
 * Selected classes are kept both in each item's flag and in the selects set, so when data is
 * parsed again the matching ids are marked once more. Each toggle, from a tap or from
 * setSelected(boolean), sends the changed SelClass as a local broadcast under
 * L_ReceiverFragment.TAG. The constructor attaches the adapter to the list first, then either
 * parses the stored response for the request URL or starts a refresh.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.SelClass;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.SelClassesReq;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassAdapter extends BaseRequestAdapter<SelClass, SelClassesReq, ClassAdapter.Holder>
		implements AdapterView.OnItemClickListener {
	/**
	 * One class icon drawable shared by the label of every row.
	 */
	private Drawable classBg;
	/**
	 * Classes currently marked selected; membership follows SelClass's equals and hashCode.
	 */
	private Set<SelClass> selects;

	public ClassAdapter(PullToRefreshListView listView, Context context) {
		this(new SelClassesReq(), listView, context);
	}

	public ClassAdapter(SelClassesReq request,
			PullToRefreshListView listView, Context context) {
		super(request, listView, context);
		selects = new HashSet<SelClass>();
		classBg = context.getResources().getDrawable(
				R.drawable.class_receiver_bg);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are sized
		// here to its minimum width and height; without them the icon would not show.
		classBg.setBounds(0, 0, classBg.getMinimumWidth(),
				classBg.getMinimumHeight());
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setHeaderDividersEnabled(true);
		listView.setAdapter(this);
		// use the cached response if there is one, otherwise load from the server
		String json = DataBaseFactory.getInstance().getRequestDbHelper()
				.getRequestTbHandler().getQueryData2(request.getCompleteUrl());
		// A null or empty stored string triggers a network refresh; otherwise the stored JSON is
		// parsed without a request.
		if (TextUtils.isEmpty(json))
			refreshPage();
		else
			request.loadLocalData(json);
	};

	@Override
	public View getRawView(Context context) {
		// Margins and icon padding are multiples of the app's padding unit; a unit of 2 gives
		// margins of 16.
		int size = AppManager.getInstance().getPadding();
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(0xFFFFFFFF);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sl.setMargins(8 * size, 8 * size, 8 * size, 8 * size);

		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cl.setMargins(8 * size, 8 * size, 8 * size, 8 * size);

		TextView selectState = new TextView(context);
		// initHolder finds these two views again by the ids text_view_id_0 and text_view_id_1.
		selectState.setId(R.id.text_view_id_0);
		selectState.setBackgroundResource(R.drawable.receiver_state_indicator);

		TextView classTag = new TextView(context);
		classTag.setId(R.id.text_view_id_1);
		classTag.setGravity(Gravity.CENTER_VERTICAL);
		classTag.setCompoundDrawablePadding(8 * size);
		classTag.setCompoundDrawables(classBg, null, null, null);

		parentLayout.addView(selectState, sl);
		parentLayout.addView(classTag, cl);
		return parentLayout;
	}

	@Override
	public Holder initHolder(View convertView) {
		Holder holder = new Holder();
		holder.selectTv = (TextView) convertView
				.findViewById(R.id.text_view_id_0);
		holder.classTv = (TextView) convertView
				.findViewById(R.id.text_view_id_1);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View child, ViewGroup parent,
			SelClass classes) {
		// A null item is drawn as a blank SelClass: unselected indicator and empty name.
		if (classes == null)
			classes = new SelClass();
		holder.selectTv.setSelected(classes.isSelected());
		holder.classTv.setText(classes.getName() == null ? ""
				: classes.getName());
	}

	@Override
	public void onParseSuccess(List<SelClass> data) {
		// Matches by id against every remembered selection, so a freshly parsed object for a
		// selected class is marked even though it is a new instance; other items keep the flag
		// they were parsed with.
		for (SelClass sc : data)
			for (SelClass sc2 : selects)
				if (sc.getId() == sc2.getId())
					sc.setSelected(true);
		super.onParseSuccess(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so the header count is subtracted before looking up
		// the item.
		SelClass sc = (SelClass) getItem(position - listView.getHeaderViewsCount());
		if (sc != null) {
			sc.setSelected(!sc.isSelected());
			updateSelect(sc);
			notifyDataSetChanged();
			LocalBroadcastManager
					.getInstance(context)
					.sendBroadcast(
							new Intent(L_ReceiverFragment.TAG)
									.putExtra(
											"receiver_class_tag_teacher",
											sc));
		}
	}

	/**
	 * Marks each loaded class whose id appears in classes and records it in selects; unlisted
	 * classes are left unchanged, and null or empty input returns without a redraw.
	 */
	public void setSelected(List<? extends ClassInfo> classes) {
		if (classes == null || classes.isEmpty())
			return;
		for (SelClass c1 : dataList) {
			for (ClassInfo c2 : classes) {
				if (c1.getId() == c2.getId()) {
					c1.setSelected(true);
					updateSelect(c1);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Linear search by id returning the first matching index or -1; e.g. loaded ids [4, 7, 9] with
	 * classId 7 give 1.
	 */
	public int getPostion(int classId) {
		int postion = -1;
		for (int i = 0, size = dataList.size(); i < size; i++) {
			ClassInfo ci = dataList.get(i);
			if (classId == ci.getId()) {
				postion = i;
				break;
			}
		}
		return postion;
	}

	private void updateSelect(SelClass sc) {
		if (sc.isSelected()) {
			selects.add(sc);
		} else {
			// removed while flagged as selected, the state it was added with
			sc.setSelected(true);
			selects.remove(sc);
			sc.setSelected(false);
		}
	}

	/**
	 * Applies one flag to every loaded class and sends one broadcast per class, so n rows give n
	 * broadcasts.
	 */
	public void setSelected(boolean selected) {
		for (SelClass sc : dataList) {
			sc.setSelected(selected);
			updateSelect(sc);
			LocalBroadcastManager
					.getInstance(context)
					.sendBroadcast(
							new Intent(L_ReceiverFragment.TAG)
									.putExtra(
											"receiver_class_tag_teacher",
											sc));
		}
		notifyDataSetChanged();
	}

	static class Holder {
		TextView selectTv;
		TextView classTv;
	}

}
