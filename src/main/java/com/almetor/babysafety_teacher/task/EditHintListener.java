/*
 * Shows a character counter such as "42 / 300" in a TextView for an EditText and updates it after
 * every edit. The digits are red and the " / 300" part is grey. The constructor registers the
 * watcher and fills the counter at once, so it is correct before any typing.
 */
package com.almetor.babysafety_teacher.task;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

public class EditHintListener implements TextWatcher {
	private TextView textView;

	public EditHintListener(EditText editText, TextView textView) {
		this.textView = textView;
		editText.addTextChangedListener(this);
		setHintText(editText.getEditableText());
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
		setHintText(s);
	}
	
	public void setHintText(Editable s){
		SpannableString ss = new SpannableString(s.length() + " / 300");
		// len is the number of digits in the length. For example, 42 characters give "42 / 300",
		// with red over 0..2 and grey over 2..8, which covers the six characters " / 300".
		int len = String.valueOf(s.length()).length();
		ss.setSpan(new ForegroundColorSpan(Color.RED), 0, len,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xff98989c), len, len + 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}

}
