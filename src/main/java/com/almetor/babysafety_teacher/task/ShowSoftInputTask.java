/*
 * Gives the edit text focus and then asks the input method manager to show the keyboard for it.
 */
package com.almetor.babysafety_teacher.task;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses an edit text and opens the soft keyboard for it; posted with a short delay so the
 * window has focus by then.
 */
public class ShowSoftInputTask implements Runnable {

    private EditText editText;

    public ShowSoftInputTask(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        // Focus comes first because the input method shows the keyboard only for the view that has
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; the call is skipped when the
        // service is missing.
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
