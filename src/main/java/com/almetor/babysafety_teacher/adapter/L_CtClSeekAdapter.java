/*
 * Search adapter over one class's chat receivers. getBuffData reads the receiver table by the
 * class id passed in and the logged-in user's uid. A tap opens the receiver screen for that person
 * and dismisses the hosting dialog fragment. The list view is kept so header rows can be
 * subtracted from the tapped position.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;

import java.util.List;

public class L_CtClSeekAdapter extends BaseSearchAdapter<NewReceiver>{

	private ListView listView;
	private DialogFragment fragment;
	public L_CtClSeekAdapter(DialogFragment fragment, ListView listView,
			int classId) {
		super(fragment.getActivity(), listView, classId);
		this.listView = listView;
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows shift positions, so with one header a tap at position 3 maps to item 2. A
		// null item does nothing.
		NewReceiver r = getItem(position - listView.getHeaderViewsCount());
		if(r != null){
			// The title is the name followed by the relation name in parentheses. The last flag is
			// true when the receiver is not logged in.
			L_ReceiverActivity2._startActivity(context, String.format(
					"%1$s(%2$s)", r.getName(), r.getRelateName()),
					r.getAvatar(), r.getUserId(), r.getPhone(),
					!r.isLogin());
			fragment.dismiss();
		}
	}
	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		// obj must be an Integer class id, or the cast throws.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getByClassId(
						(Integer) obj, 
						AppManager.getInstance().getUser_2().getUid());
	}

}
