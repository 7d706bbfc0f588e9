/*
 * Builds a selectable contact list: a side-bar indexed pull-to-refresh list sits above a bottom
 * bar with select-all and done buttons. Subclasses supply the adapter and may replace the search
 * dialog. The adapter is seeded with receivers already chosen, taken from the host activity in
 * onAttach or from the target fragment in onCreateView. Local broadcasts tie things together:
 * search results scroll the list, selection changes update the adapter, and the done button and
 * window confirm send exit broadcasts.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnRvListener;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;
import com.almetor.babysafety_teacher.ui.widget.SideBar;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow3;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录构架.
 */
public abstract class BaseRvFragment extends BaseFragment implements ReceiverWindow3.ConfirmListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
    /**
     * Doubles as a local broadcast action; ClassListFragment also listens on it.
     */
    public static final String TAG = BaseRvFragment.class.getSimpleName();

    /**
     * Receivers already chosen elsewhere, read in onAttach and onCreateView and handed to the
     * adapter as its selection in getView.
     */
    protected List<? extends NewReceiver> receivers;
    protected BaseRecvAdapter adapter;
    private PullToRefreshListView listView;
    private SeekerFragment seekerFragment;
    private ReceiverWindow3 window;

    private OnRvListener rvListener;
    private IntentFilter filter;

    /**
     * 搜索关键词
     */
    private static final String SEARCH_KEY_TAG = "search";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnRvListener) {
            // 添加广播接收消息
            OnRvListener rvListener = (OnRvListener) activity;
            receivers = rvListener.getReceivers();

            if (filter == null) {
                filter = new IntentFilter(TAG);
                filter.addAction(L_ReceiverFragment.TAG);
                filter.addAction(SEARCH_KEY_TAG);
            }

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    receiver, filter);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // A weight of 1 with zero height lets the list take all the vertical space the bottom bar
        // leaves.
        LayoutParams listParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        LayoutParams btParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        View view = inflater.inflate(R.layout.receiver_list_layout2, null);
        SideBar sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) view.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(this);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.receiver_list_view_id);
        view.findViewById(R.id.seek_text_id).setOnClickListener(this);

        View btView = inflater.inflate(R.layout.receiver_bottom_layout, null);

        btView.findViewById(R.id.image_left_text_view_id).setOnClickListener(
                this);
        btView.findViewById(R.id.image_right_text_view_id)
                .setOnClickListener(this);

        layout.addView(view, listParam);
        layout.addView(btView, btParam);

        adapter = getAdapter(listView);
        if (null != adapter) {
            adapter.setSelected(receivers);
        }

        return layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A target fragment that implements OnRvListener takes precedence over the activity,
        // because this runs after onAttach and replaces receivers whenever the target qualifies.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof OnRvListener) {
            rvListener = (OnRvListener) fragment;
        }

        if (null != rvListener) {
            receivers = rvListener.getReceivers();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seek_text_id: {
		/* 查找 */
                if (null == seekerFragment) {
                    seekerFragment = getSeekerFragment();
                }
                if (null != seekerFragment) {
                    seekerFragment.show(getFragmentManager()
                            .beginTransaction(), "search");
                }

                break;
            }
            case R.id.image_left_text_view_id: {
		/* 全选 */
                boolean selectAll = !v.isSelected();
                v.setSelected(selectAll);
                if (null != adapter) {
                    adapter.selectedAllInstall(selectAll);
                }
                if (null == window) {
                    // The window is built once around the adapter's data list, or an empty list
                    // when there is no adapter, and it is only shown when selecting all.
                    window = new ReceiverWindow3(getActivity(), adapter == null ? new ArrayList() : adapter.getData(), this);
                }
                if (selectAll) {
                    window.showAtTop(getActivity());
                }
                break;
            }
            case R.id.image_right_text_view_id: {
		/* 完成 */
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent(L_ReceiverFragment.TAG).putExtra(
                                "EXIT_RECEIVER_TAG", "exit"));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void confirmInWindow() {
        // The window confirm uses EXIT_RECEIVER_TAG as the action itself, whereas the done button
        // sends it as an extra.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("EXIT_RECEIVER_TAG"));
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Takes the first character of the touched letter and asks the adapter for its row; a
        // result of -1 skips scrolling.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            // Header views sit above the data rows in the ListView, so the position is shifted by
            // their count; for example, row 3 with one header selects index 4.
            listView.getRefreshableView().setSelection(
                    position + listView.getRefreshableView().getHeaderViewsCount());
        }
    }

    /**
     * 获取搜索实例.<br>
     *         <p/>
     *         可以过载实现搜素界面的定制.
     */
    public SeekerFragment getSeekerFragment() {
        // The default search covers all contacts; ClaMemFragment overrides this with a
        // class-scoped search.
        return new AllSeekFragment();
    }

    public abstract BaseRecvAdapter getAdapter(PullToRefreshListView listView);

    /**
     * 广播接收接差异处理.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (SEARCH_KEY_TAG.equals(action)) {
                /* 过滤目标 */
                int search = intent.getIntExtra(SEARCH_KEY_TAG, -1);
                if (search >= 0) {
                    int position = adapter.getPosition(search);
                    if (position >= 0) {
                        listView.getRefreshableView().setSelection(
                                position + listView.getRefreshableView().getHeaderViewsCount());
                    }
                }
            } else if (L_ReceiverFragment.TAG.equals(action)) {
		/* 更新选中状态 */
                if (intent.hasExtra("receiver_callback_tag_teacher")) {
                    // A SelReceiver carries a user id and its new selected state, which is
                    // mirrored into the adapter so this list matches choices made elsewhere.
                    SelReceiver sr = intent
                            .getParcelableExtra("receiver_callback_tag_teacher");
                    if (null != sr) {
                        adapter.updateSelect(sr.getUserId(), sr.isSelected());
                    }
                }
            }
        }
    };
}
