/*
 * Ties a clear icon to an EditText. The icon shows while the text is non-empty and hides when it
 * is empty. Clicking it clears the text and also an optional related TextView.
 */
package com.almetor.babysafety_teacher.task;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditIconListener implements TextWatcher,View.OnClickListener {
	private View icon;
	private EditText editText;
	private TextView relateTextView;

	
	public EditIconListener(EditText editText, View icon) {
		icon.setOnClickListener(this);
		editText.addTextChangedListener(this);
		this.icon = icon;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Visibility changes only on edits, so the icon keeps its initial state until the first
		// text change.
		icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == icon) {
			// Clearing the text triggers afterTextChanged, which then hides the icon.
			editText.setText("");
			if (relateTextView != null) {
				relateTextView.setText("");
			}
		}
	}

	/**
	 * Optional; when set, the same click also empties this view.
	 */
	public void setRelateTextView(TextView relateTextView) {
		this.relateTextView = relateTextView;
	}

}
