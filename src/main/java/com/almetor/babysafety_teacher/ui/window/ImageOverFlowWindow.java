/*
 * Bottom notice telling the user an image limit was reached, with one button that closes it. The
 * limit defaults to 9. The constructor formats the limit into the tip string and writes it into
 * the text view that addView tagged with common_id.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class ImageOverFlowWindow extends BaseWindow implements  View.OnClickListener {	
	public ImageOverFlowWindow(Context context) {
		this(context, 9);
	}
	public ImageOverFlowWindow(Context context, int limitCount) {
		super(context);
		// Found by id because addView keeps no field for this view, so addView must have run
		// inside the super constructor.
		TextView texView = (TextView)getContentView().findViewById(R.id.common_id);
		// The limit goes in as a format argument, so with the default constructor the string is
		// formatted with 9.
		texView.setText(context.getString(R.string.text_window_tip_max_image_count, limitCount));
	}


	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		int pad = AppManager.getInstance().getPadding();
		rootLayout.setGravity(Gravity.BOTTOM);
	
		LinearLayout.LayoutParams tvHelpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Text and button share the same margins: with pad 2, that is 30 px at the sides and 40 px
		// above and below each.
		tvHelpParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 20);
		
		LinearLayout.LayoutParams tvHelpBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvHelpBtnParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 20);
		
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding(pad * 10, pad * 10, pad * 10, pad * 10);
		
		TextView textView = new TextView(context);
		textView.setId(R.id.common_id);
		
		textView.getPaint().setFakeBoldText(true);
		// Single line, so a long formatted tip is cut off instead of wrapping.
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.BLACK);
		
		
		TextView textBtn = new TextView(context);
		textBtn.setGravity(Gravity.CENTER);
		textBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textBtn.setBackgroundResource(R.drawable.btn_bg_style1);
		textBtn.setTextColor(Color.WHITE);
		textBtn.setText(context.getString(R.string.text_login_help_btn_text));
		textBtn.setOnClickListener(this);
		
		rlayout.addView(textView, tvHelpParams);
		rlayout.addView(textBtn, tvHelpBtnParams);
		rootLayout.addView(rlayout);
	}


	@Override
	public void onClick(View v) {
		// The button is the only view with this listener, so onClick dismisses without checking
		// the id.
		dismiss();
	}
}
