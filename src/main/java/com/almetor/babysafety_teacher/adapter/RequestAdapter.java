/*
 * Base list adapter that lays a centered badge over its ListView to show an empty-state message.
 * After a successful parse, the badge shows the no-data icon and tip if the adapter is empty.
 * After a failed request, or after notifyDataSetChanged(true), it checks connectivity and shows
 * either the no-data or the no-network icon and text. Both icons are loaded lazily and cached in
 * fields.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.NetworkUtil;

import java.util.List;

/**
 * 抽象的RequestAdapter
 * 
 * @param <T>
 * @param <H>
 */
public abstract class RequestAdapter<T, H> extends BaseCusAdapter<T, H> implements OnParseObserver<List<T>>,
		BaseRequest.LoadObserver, OnFailSessionObserver {
	protected ListView listView;
	private BadgeView badgeView;
	private Drawable noDataDrawable;
	private Drawable noNetDrawable;
	private CharSequence noDataTip;

	public RequestAdapter(ListView listView, Context context) {
		super(context);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(true);
		this.listView = listView;
		// The badge has a transparent background and gray text, so it acts as a centered label.
		// Its icon padding is 20 times the AppManager padding unit.
		badgeView = new BadgeView(listView.getContext(), listView);
		badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		badgeView.setTextColor(Color.LTGRAY);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		badgeView.setCompoundDrawablePadding(AppManager.getInstance().getPadding() * 20);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setBadgePosition(5);
	}

	/**
	 * 成功获取到列表数据
	 */
	@Override
	public void onParseSuccess(List<T> t) {
		showOrHideNoData();
	}

	/**
	 * 如果请求数据失败 刷新空视图 因为可能是网络没有打开，而不是单纯的没有数据
	 */
	public void onFailSession(String errorInfo, int failCode) {
		// Any other failure code re-evaluates the empty state, which only shows the badge when the
		// list has no items.
		if (failCode != 1000) // 失败码1000时不刷新空视图
			notifyNoDataSet();
	}

	protected Drawable getNoDataDrawable() {
		// Loaded once and then cached; setNoDataDrawable replaces the cached value, so a custom
		// icon is used from then on.
		if (noDataDrawable == null) {
			noDataDrawable = context.getResources().getDrawable(R.drawable.no_record_icon);
			noDataDrawable.setBounds(0, 0, noDataDrawable.getMinimumWidth(), noDataDrawable.getMinimumHeight());
		}
		return noDataDrawable;
	}

	private Drawable getNoNetDrawable() {
		if (noNetDrawable == null) {
			noNetDrawable = context.getResources().getDrawable(R.drawable.invalid_network_bg);
			noNetDrawable.setBounds(0, 0, noNetDrawable.getMinimumWidth(), noNetDrawable.getMinimumHeight());
		}
		return noNetDrawable;
	}

	private void notifyNoDataSet() {
		// With an empty list, connectivity picks the icon and text. When connected, it shows the
		// no-data icon with the tip, or an empty string if none was set; when offline, it shows
		// the no-network icon and a fixed message. A non-empty list hides the badge.
		if (getCount() < 1) {
			boolean validNet = NetworkUtil.isConnectedOrConnecting(context);
			badgeView.setCompoundDrawables(null, validNet ? getNoDataDrawable() : getNoNetDrawable(), null, null);
			badgeView.setText(validNet ? (noDataTip == null ? "" : noDataTip) : "咦，网络不能用了，\n检查一下吧~");
			badgeView.show();
		} else
			badgeView.hide();
	}

	/**
	 * The plain notifyDataSetChanged() refreshes rows only; passing true also re-evaluates the
	 * empty-state badge.
	 */
	public void notifyDataSetChanged(boolean needNoDataTip) {
		super.notifyDataSetChanged();
		if (needNoDataTip)
			notifyNoDataSet();
	}

	public void setNoDataText(CharSequence noDataText) {
		this.noDataTip = noDataText;
	}

	/**
	 * 设置提示信息上下移动的距离(全局dp)
	 * 
	 * @param xdp
	 *            左右移动距离
	 * @param ydp
	 *            上下移动距离
	 */
	public void setTipMargin(int xdp, int ydp) {
		// Margins are multiples of the AppManager padding unit; for example, with a unit of 3 px,
		// setTipMargin(0, 10) gives a 30 px vertical margin. This also switches the badge position
		// away from the constructor's value.
		int padding = AppManager.getInstance().getPadding();
		badgeView.setBadgeMargin(xdp * padding, ydp * padding);
		badgeView.setBadgePosition(6);

	}

	/**
	 * 控制没有数据的情况下打印空提示，控制在附带显示没有数据的情况下的UI变化
	 */
	protected void showOrHideNoData() {
		// Unlike notifyNoDataSet, this does not check the network and always uses the no-data
		// icon.
		if (getCount() < 1) {
			badgeView.setCompoundDrawables(null, getNoDataDrawable(), null, null);
			badgeView.setText(noDataTip == null ? "" : noDataTip);
			badgeView.show();
		} else
			badgeView.hide();
	}

	/**
	 * 设置图片
	 */
	public void setNoDataDrawable(int resId) {
		// Replaces the lazily loaded default; it takes effect the next time the badge is shown.
		noDataDrawable = context.getResources().getDrawable(resId);
		noDataDrawable.setBounds(0, 0, noDataDrawable.getMinimumWidth(), noDataDrawable.getMinimumHeight());
	}

}
