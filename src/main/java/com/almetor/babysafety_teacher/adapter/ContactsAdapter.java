/*
 * Contact list built on ReceiverAdapter that adds a fixed header row for the official service
 * account and hides each row's check state. The header is not a data item: it is non-selectable
 * and has its own click listener opening OfficialActivity, while data rows open a chat through
 * ReceiverActivity2. Parsed data loses the logged-in user's own entry before reaching the base
 * class, and a search shows the header only when its name matches the key.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.ReceiverReq;
import com.almetor.babysafety_teacher.ui.send.chat.ReceiverActivity2;
import com.almetor.babysafety_teacher.ui.user.OfficialActivity;

import java.util.List;

public class ContactsAdapter extends ReceiverAdapter implements View.OnClickListener {
	private View header;
	private final String headerName = "宝贝安客服";

	public ContactsAdapter(Context context, ReceiverReq request,
			PullToRefreshListView listView) {
		super(context, listView, request, null);
		header = LayoutInflater.from(context).inflate(
				R.layout.receiver_item_sub_layout2, null);
		// 8 is View.GONE and 4 is View.INVISIBLE, so the check box takes no space while the
		// install marker keeps its room.
		header.findViewById(R.id.receiver_check_state_id).setVisibility(8);
		header.findViewById(R.id.install_no_app).setVisibility(4);
		((TextView) header.findViewById(R.id.receiver_name)).setText(headerName);
		((ImageView) header.findViewById(R.id.receiver_avatar_id))
				.setImageResource(R.drawable.official_mm);
		header.setOnClickListener(this);
		// Added as non-selectable, so taps on the header reach onClick rather than onItemClick.
		this.listView.addHeaderView(header, null, false);
		listView.setAdapter(this);
		refreshPage();
	}

	@Override
	public void initView(Holder holder, int position, View child,
			ViewGroup parent, ContactReceiver data) {
		super.initView(holder, position, child, parent, data);
		holder.checkState.setVisibility(8);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int pos = position - listView.getHeaderViewsCount();
		// Rejects the header and anything past the last item; with one header, position 0 gives
		// pos -1.
		if (pos < 0 || pos > getCount() - 1)
			return;
		ContactReceiver crx = (ContactReceiver) getItem(pos);
		if (crx != null) {
			ReceiverActivity2._startActivity(
					context,
					String.format("%1$s(%2$s)", crx.getUserName(),
							crx.getRelateName()), crx.getAvatar(),
					crx.getContactId(), crx.getPhone(), crx.isFirstLogin());
		}
	}

	@Override
	public void onParseSuccess(List<ContactReceiver> data) {
		// drop the current user from the contact list
		int index = -1;
		for (int i = 0; i < data.size(); i++) {
			// Only the first entry whose contact id equals the user's uid is removed.
			if (data.get(i).getContactId() == AppManager.getInstance()
					.getUser_2().getUid()) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			data.remove(index);
		}
		super.onParseSuccess(data);
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, OfficialActivity.class));
	}

	@Override
	public void searchForKey(String key) {
		super.searchForKey(key);
		// Removing first and re-adding only on a match keeps the header from appearing twice.
		listView.removeHeaderView(header);
		if (util.hasData(key, headerName)) {
			listView.addHeaderView(header);
		}
	}
}
