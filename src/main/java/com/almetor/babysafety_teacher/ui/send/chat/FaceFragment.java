/*
 * Hosts the face panel as a FaceLayout built with a click listener. The listener comes from the
 * constructor when the chat screen creates the panel. When the fragment manager re-creates the
 * panel through the empty constructor, it comes from onAttach if the host implements the
 * interface. A host that does neither leaves it null.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.widget.FaceLayout;

/**
 * Face panel: the pages of faces (FacePagerAdapter / FaceAdapter) with page dots. A tapped face,
 * or the delete cell at the end of each page, goes to the listener.
 */
public class FaceFragment extends BaseFragment {

	private FaceAdapter.OnFaceItemClickListener listener;

	/**
	 * For re-creation by the fragment manager; the host then supplies the listener when it
	 * implements it.
	 */
	public FaceFragment() {
	}

	public FaceFragment(FaceAdapter.OnFaceItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A listener passed to the constructor takes precedence over the host activity.
		if (listener == null && activity instanceof FaceAdapter.OnFaceItemClickListener)
			listener = (FaceAdapter.OnFaceItemClickListener) activity;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new FaceLayout is built each time the view is created; by then onAttach has already
		// settled the listener.
		return new FaceLayout(getActivity(), listener);
	}
}
