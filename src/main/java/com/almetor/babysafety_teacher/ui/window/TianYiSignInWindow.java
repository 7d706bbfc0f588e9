/*
 * Popup holding three buttons from an inflated layout. Its size comes from the constructor's width
 * and height and from AppManager's padding2 unit. Callers attach one shared click listener with
 * setOnClick. They open it with showAtLocation(View, int), which places it at x equal to
 * ViewUtil.getWidth(mContext) minus the given value and y equal to a third of the height plus 10.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.util.ViewUtil;

public class TianYiSignInWindow extends PopupWindow {

	private Context mContext;
	private View mSignInView;
	private Button mBtnSignIn;
	private Button mBtnExchange;
	private Button mBtnExplain;
	private int mWidth;
	private int mHeight;
	private float padding;

	public TianYiSignInWindow(Context context, int width, int height) {
		super(context);
		mContext = context;
		mWidth = width;
		mHeight = height;
		init();
	}

	private void init() {
		padding = AppManager.getInstance().getPadding2();
		mSignInView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_tianyi_sign_in, null);
		mBtnSignIn = (Button) mSignInView
				.findViewById(R.id.btn_dialog_tianyi_sign_in);
		mBtnExchange = (Button) mSignInView
				.findViewById(R.id.btn_dialog_tianyi_exchange);
		mBtnExplain = (Button) mSignInView
				.findViewById(R.id.btn_dialog_tianyi_explain);
		// Each button's content starts a quarter of the given width from its left edge; a width of
		// 400 gives 100 pixels.
		mBtnSignIn.setPadding(mWidth / 4, 0, 0, 0);
		mBtnExchange.setPadding(mWidth / 4, 0, 0, 0);
		mBtnExplain.setPadding(mWidth / 4, 0, 0, 0);

		// Setting a background together with outside-touchable and focusable lets a touch outside
		// the popup or the back key close it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		// The height is 90 padding units truncated to int; a unit of 3.0 gives 270 pixels.
		setWidth(mWidth + 10);
		setHeight((int) (padding * 90));

		setContentView(mSignInView);
	}

	/**
	 * 为PopupWindow里面的View添加点击事件
	 */
	public void setOnClick(OnClickListener clickListener) {
		// All three buttons share this one listener, which must tell them apart by view id.
		mBtnSignIn.setOnClickListener(clickListener);
		mBtnExchange.setOnClickListener(clickListener);
		mBtnExplain.setOnClickListener(clickListener);
	}

	/**
	 * 显示PopupWindow
	 */
	public void showAtLocation(View v, int wid) {
		// 这里就自己调整显示的位置了，参照Gravity
		super.showAtLocation(v, Gravity.NO_GRAVITY,
				ViewUtil.getWidth(mContext) - wid, mHeight / 3 + 10);
	}

}
