/*
 * A five-page introductory pager in which every page is built once, in the constructor, and then
 * reused. Pages 0 to 3 show an image above two lines of styled text; page 4 shows an image above a
 * button. The button is the only control: tapping it opens the login screen when no user is signed
 * in and then closes the hosting activity. Images and texts are looked up by resource name from
 * the page index, so those resources must exist under the expected names.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends PagerAdapter implements OnClickListener{

	//保存视图
	private List<View> views = new ArrayList<View>(5);
	
	private Context context;
	
	public PreviewAdapter(Context context) {
		this.context = context;
		// Builds every page up front. The loop count of 5 must match getCount, or instantiateItem
		// will fail on positions that have no view.
		for (int i=0;i<5;i++)
		views.add(getView(i));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Attaches the prebuilt view instead of creating a new one. This is why destroyItem only
		// needs to detach it.
		container.addView(views.get(position),
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Returns the page view itself as the key object, which is what lets isViewFromObject
		// compare by identity.
		return views.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	private View getView(int position){
		// The unit padding from AppManager scales all spacing here: for example, 20 units of
		// bottom padding and 30 units of side margin for the button.
		int padding = AppManager.getInstance().getPadding();
		LinearLayout llLayout = new LinearLayout(context);
		llLayout.setPadding(0, 0, 0, padding * 20);
		llLayout.setOrientation(LinearLayout.VERTICAL);
		llLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		// Resolves the drawable named preview_bg_N from the position, so preview_bg_0 through
		// preview_bg_4 are expected to exist in the app package.
		imageView.setImageResource(
				context.getResources().getIdentifier(
								String.format("preview_bg_%d", position), "drawable", 
								context.getPackageName()
										)
				);
		llLayout.addView(imageView);
		
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
			textView.setLineSpacing(15.0f, 1.0f);
			//构建文本数据
			String strUp = context.getString(context.getResources().getIdentifier(
					String.format("text_preview_%d_up", position), "string", context.getPackageName()));
			String strBottom = context.getString(context.getResources().getIdentifier(
					String.format("text_preview_%d_bottom", position), "string", context.getPackageName()));
			// The two strings are joined with a newline. If strUp is "ABC" and strBottom is "DEF",
			// the text is "ABC\nDEF": the top spans cover 0..3, and the bottom spans cover 3..7,
			// including the newline.
			SpannableString spStr = new SpannableString(String.format("%1$s\n%2$s", strUp,strBottom));
			//为描述语句添加不同的特效
			//1顶部描述语句
			spStr.setSpan(new RelativeSizeSpan(1.8f), 0, strUp.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.color_preview_up_text)
							),
					0, strUp.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//2底部描述语句
			spStr.setSpan(new RelativeSizeSpan(1.2f),strUp.length(), spStr.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.color_preview_bottom_text)), 
					strUp.length(), spStr.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//设置
			textView.setText(spStr);
			//添加
			llLayout.addView(textView);
			break;
			
		case 4:
			// The button stretches to the parent's width, less the margins set on the next line.
			LayoutParams textParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textParams.setMargins(padding * 30, 0, padding * 30, 0);
			textView.setTextColor(Color.WHITE);
			// This is the only view that uses the adapter as its click listener, so onClick fires
			// only from the last page.
			textView.setOnClickListener(this);
			textView.setBackgroundResource(R.drawable.btn_bg_style6);
			textView.setPadding(padding * 10, padding * 5, padding * 10, padding * 5); 
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			textView.setText(context.getString(R.string.text_preview_4_up));
			llLayout.addView(textView,textParams);
			break;

		default:
			break;
		}
		
		return llLayout;
	}
	
	@Override
	public void onClick(View v) {
		// A negative uid is treated as "not signed in", and only then is the login screen started.
		if(AppManager.getInstance().getUser_2().getUid()<0){
			context.startActivity(new Intent(context,LoginActivity.class));
		}
		// The hosting activity is finished on every tap, whether or not login was started. This
		// only works when the adapter was built with an Activity context.
		if(context instanceof Activity){
			((Activity)context).finish();
		}
	}
}
