/*
 * Keeps the host activity's selected receivers and classes in step with picks made in child lists,
 * using local broadcasts. onAttach takes the host's live lists and registers the receiver, and
 * onDetach unregisters it, so lists are edited only while the picker is attached. A pick in the
 * class picker arrives through onPick, which retitles the page and shows the list for that id via
 * showFragment and getFragment. Each toggle replaces any earlier entry with the same id, so each
 * list holds at most one entry per id.
 */
package com.almetor.babysafety_teacher.leader.ui.send;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnClasListener;
import com.almetor.babysafety_teacher.action.OnRvListener;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelClass;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.leader.ui.common.BasePkFragment;
import com.almetor.babysafety_teacher.leader.ui.common.ClaMemFragment;
import com.almetor.babysafety_teacher.leader.ui.common.ClassListFragment;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.leader.ui.common.TeachersFragment;

import java.util.Iterator;
import java.util.List;

/**
 * Receiver picker shown over the leader's compose screens. The title opens a class picker
 * (-995 all teachers, -999 all classes, or one class's members); the lists below broadcast every
 * toggled person or class under TAG, and this fragment keeps the host's receiver and class lists
 * (OnRvListener / OnClasListener, edited in place) in step. "完成", the back button or an
 * "EXIT_RECEIVER_TAG" broadcast detach the picker, which tells the host to rebuild its summary.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_all_teacher)
public class L_ReceiverFragment extends BasePkFragment implements ClassPickFragment.OnClPickedListener {

	/**
	 * Serves both as this fragment's name and as the broadcast action the child lists send toggles
	 * on.
	 */
	public static final String TAG = L_ReceiverFragment.class.getSimpleName();

	private static final String EXIT_TAG = "EXIT_RECEIVER_TAG";

	/**
	 * These are null when the host does not implement OnRvListener or OnClasListener, and the
	 * matching broadcasts are then ignored.
	 */
	private List<NewReceiver> receivers;
	private List<ClassInfo> classes;
	private IntentFilter filter;
	/**
	 * Name of the picked entry, shown again when the picker is reopened.
	 */
	private CharSequence pickedName;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Exit is checked first and returns, so an exit broadcast never also applies a
			// selection. It can arrive as the EXIT_TAG action or as a TAG broadcast carrying the
			// extra EXIT_TAG = "exit".
			if (EXIT_TAG.equals(intent.getAction()) || "exit".equals(intent.getStringExtra(EXIT_TAG))) {
				exit();
				return;
			}
			// One intent may carry both a person and a class, and each is applied on its own.
			if (intent.hasExtra("receiver_callback_tag_teacher")) {
				SelReceiver sr = intent.getParcelableExtra("receiver_callback_tag_teacher");
				if (sr != null && receivers != null)
					updateReceivers(sr);
			}
			if (intent.hasExtra("receiver_class_tag_teacher")) {
				SelClass sc = intent.getParcelableExtra("receiver_class_tag_teacher");
				if (sc != null && classes != null)
					updateClasses(sc);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnRvListener)
			receivers = ((OnRvListener) activity).getReceivers();
		if (activity instanceof OnClasListener)
			classes = ((OnClasListener) activity).getClasses();
		// The filter is built once and reused when the fragment is attached again.
		if (filter == null) {
			filter = new IntentFilter(TAG);
			filter.addAction(EXIT_TAG);
		}
		// Registered on every attach and paired with the unregister in onDetach, so an
		// attach/detach cycle never leaves a second registration behind.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once unregistered, a detached picker no longer edits the host's lists.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same container layout as L_BaseListActivity, so the title and container ids
		// used below exist here too.
		View view = inflater.inflate(R.layout.leader_blog_container_layout, null);
		// The picker has no right button.
		view.findViewById(R.id.right_text_id).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Back closes the picker only, whatever the host does with its back key.
		getView().findViewById(R.id.cancel_btn).setOnClickListener(this);
		// The view is rebuilt on each attach with the annotation's default title, so the last
		// pick's name is put back.
		if (pickedName != null)
			((TextView) getView().findViewById(R.id.text_title_id)).setText(pickedName);
	}

	@Override
	public void onClick(View v) {
		// The base handles its own ids first; only cancel_btn is handled here.
		super.onClick(v);
		if (v.getId() == R.id.cancel_btn)
			exit();
	}

	@Override
	public ClassPickFragment getPickFragment() {
		// Setting this fragment as target is how the picker delivers onPick back here.
		ClassPickFragment fragment = new L_RecvPickFragment();
		fragment.setTargetFragment(this, 0);
		return fragment;
	}

	/**
	 * -999 all classes, -995 all teachers, any other integer the members of that class.
	 */
	@Override
	protected Fragment getFragment(String tag) {
		// '-999' gives ClassListFragment and '-995' gives TeachersFragment. '12' or '-3' gives
		// ClaMemFragment for that id. Anything that is not an optional minus followed by digits,
		// such as 'abc', falls back to EmptyFragment.
		return String.valueOf(-999).equals(tag) ? new ClassListFragment()
				: String.valueOf(-995).equals(tag) ? new TeachersFragment()
						: tag.matches("(?>-?)\\d+") ? ClaMemFragment.newInstance(Integer.parseInt(tag))
								: new EmptyFragment();
	}

	@Override
	public void onPick(ClassInfo info) {
		// Picks that arrive with no entry or after the view is gone are ignored.
		if (info == null || getView() == null)
			return;
		// Saved so onActivityCreated can restore the title when the view is rebuilt.
		pickedName = info.getName();
		((TextView) getView().findViewById(R.id.text_title_id)).setText(pickedName);
		// The class id becomes the fragment tag, which getFragment maps back to a list; for
		// example, id -995 shows TeachersFragment.
		showFragment(R.id.common_container_layout_id, String.valueOf(info.getId()));
	}

	private void exit() {
		// Guards against exiting twice, such as a back press and an exit broadcast together, and
		// against running once the fragment has left its manager.
		if (isDetached() || getFragmentManager() == null)
			return;
		// Detached rather than removed, so this instance, with its pickedName, stays in the
		// manager and can be attached again. commitAllowingStateLoss lets a broadcast close the
		// picker even after the host has saved its state.
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(this)
				.commitAllowingStateLoss();
	}

	/**
	 * A person is kept once (matched by user id) while selected and dropped when unselected.
	 */
	private void updateReceivers(SelReceiver sr) {
		// Removes every entry with the same user id, not only the first. For example, [A, B] with
		// B toggled on becomes [A, B'], and with B toggled off becomes [A].
		for (Iterator<NewReceiver> iter = receivers.iterator(); iter.hasNext();) {
			if (iter.next().getUserId() == sr.getUserId())
				iter.remove();
		}
		if (sr.isSelected())
			receivers.add(sr);
	}

	/**
	 * Same for a whole class, matched by class id.
	 */
	private void updateClasses(SelClass sc) {
		for (Iterator<ClassInfo> iter = classes.iterator(); iter.hasNext();) {
			if (iter.next().getId() == sc.getId())
				iter.remove();
		}
		// The SelClass from the broadcast is itself what goes into the host's list.
		if (sc.isSelected())
			classes.add(sc);
	}
}
