/*
 * Base search dialog. onCreate applies a title-less light theme, onCreateView inflates the box and
 * the list and binds the subclass's adapter, and onStart asks for the keyboard. The fragment is
 * its own TextWatcher, and only afterTextChanged acts: it passes the whole text to the adapter on
 * every edit, including an empty string after the box is cleared. The cancel button dismisses the
 * dialog.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;

/**
 * Full-screen search dialog: a search box over a result list. Every change of the text is handed
 * to the adapter's search; picking a result is up to the adapter (or the subclass), which
 * dismisses the dialog. Subclasses only supply the adapter.
 */
@SuppressWarnings("rawtypes")
public abstract class SeekerFragment extends DialogFragment implements TextWatcher, View.OnClickListener {

	private SearchAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set in onCreate, before the dialog is created, for the style and theme to apply.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
	}

	/**
	 * Builds the search view; the adapter is made here, after attach, because the search adapters
	 * read the activity from this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seeker_dialog_layout, container, false);
		EditText editText = (EditText) view.findViewById(R.id.common_edit_text_id);
		editText.addTextChangedListener(this);
		// The focus set here lets the soft input mode set in onStart open the keyboard on this
		// box.
		editText.requestFocus();
		view.findViewById(R.id.common_cancel_id).setOnClickListener(this);

		ListView listView = (ListView) view.findViewById(R.id.common_list_view_id);
		adapter = getAdapter(getActivity(), listView);
		// A null adapter leaves the list empty and the typing without effect. An adapter that is
		// already on the list is not replaced.
		if (adapter != null && listView.getAdapter() == null)
			listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
		// mode is then skipped.
		if (getDialog() != null && getDialog().getWindow() != null)
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_cancel_id)
			dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (adapter != null)
			adapter.search(s.toString());
	}

	/**
	 * The adapter searched by the text box, bound to listView.
	 */
	public abstract SearchAdapter getAdapter(Activity activity, ListView listView);
}
