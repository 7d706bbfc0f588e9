/*
 * Base for the letter-indexed contact lists. It builds the shared list view with its A-Z side bar
 * and search entry, asks the subclass for an adapter, then hands the built view to the subclass to
 * finish. getAdapter runs before getView(View), so the subclass's view hook can rely on the
 * adapter field already being set. A side-bar letter becomes a list row through the adapter's
 * section lookup, offset by the header rows. The search entry creates one dialog lazily and reuses
 * it on later taps.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseSortAdapter;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.widget.SideBar;

/**
 * Letter-sorted list with an A-Z side bar and a search entry: the side bar scrolls to the first
 * row of the touched letter, the search entry opens a search dialog. Subclasses supply the
 * adapter and may decorate the built view.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseSortFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener,
		View.OnClickListener {

	protected PullToRefreshListView listView;
	protected BaseSortAdapter adapter;
	private SeekerFragment seekerFragment;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.receiver_list_layout2, null);
		SideBar sideBar = (SideBar) view.findViewById(R.id.sidebar);
		sideBar.setTextView((TextView) view.findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.receiver_list_view_id);
		view.findViewById(R.id.seek_text_id).setOnClickListener(this);
		adapter = getAdapter(listView);
		return getView(view);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the letter is used. An empty or null letter does nothing,
		// and so does a touch before the adapter exists.
		if (adapter == null || s == null || s.length() < 1)
			return;
		// -1 means no row starts with that letter, and the list is then left where it is. For
		// example, position 3 with one header row selects row 4 of the inner list.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			// Header rows (the fixed service row, the refresh header) come before the data rows.
			listView.getRefreshableView().setSelection(
					position + listView.getRefreshableView().getHeaderViewsCount());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.seek_text_id) {
			// Created once and shown again on later taps.
			if (seekerFragment == null)
				seekerFragment = getSeekerFragment();
			// A subclass may return null here. The tap then does nothing, and creation is tried
			// again on the next tap.
			if (seekerFragment != null)
				seekerFragment.show(getChildFragmentManager().beginTransaction(), "seek");
		}
	}

	/**
	 * The search dialog; by default it searches all contacts.
	 */
	protected SeekerFragment getSeekerFragment() {
		return new ContactSeekFragment();
	}

	/**
	 * Called on every view build, before getView(View). The result is stored in the adapter field
	 * that the side-bar lookup reads.
	 */
	public abstract BaseSortAdapter getAdapter(PullToRefreshListView listView);

	/**
	 * Receives the built view and returns the fragment's content view.
	 */
	public abstract View getView(View view);
}
