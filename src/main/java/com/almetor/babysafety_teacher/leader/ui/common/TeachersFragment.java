/*
 * Teacher list screen that feeds the inherited receivers into a TcRecvAdapter and opens
 * TcSearchFragment for search. Each NewReceiver is wrapped as a SelReceiver with the flag set to
 * true.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.TcRecvAdapter;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

import java.util.ArrayList;
import java.util.Collection;

public class TeachersFragment extends BaseRvFragment{


@Override
public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
	// A null receivers list gives an empty collection with capacity 1. Otherwise the collection is
	// sized to match, so 5 receivers become 5 SelReceivers in the same order.
	Collection<SelReceiver> selReceivers = new ArrayList<SelReceiver>(receivers == null ? 1 :receivers.size());
	if(receivers != null){
		for(NewReceiver receiver : receivers)
			selReceivers.add(new SelReceiver(receiver,true));
	}
	return new TcRecvAdapter(listView, getActivity(),selReceivers);
}

@Override
public SeekerFragment getSeekerFragment() {
    return new TcSearchFragment();
}


}
