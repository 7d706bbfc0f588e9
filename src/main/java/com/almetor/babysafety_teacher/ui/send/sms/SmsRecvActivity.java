/*
 * Lets the user pick message receivers and returns them to the caller. It is started for result
 * with code 102, optionally with the caller's earlier list; without that list the adapter fetches
 * receivers through SmsReceiverReq. Typing in the search box filters the adapter, the letter bar
 * jumps to the first entry for a letter, and the left toggle checks or unchecks all. The adapter
 * reports the selected count through notify to update the confirm label. Confirm returns the
 * adapter's selected list under the same key with RESULT_OK.
 */
package com.almetor.babysafety_teacher.ui.send.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.DataSetChangeObserver;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.ReceiverAdapter;
import com.almetor.babysafety_teacher.adapter.SmsRecvAdater;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.SmsReceiverReq;
import com.almetor.babysafety_teacher.ui.widget.ClearEditText;
import com.almetor.babysafety_teacher.ui.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_add_receiver)
public class SmsRecvActivity extends BaseFragmentActivity implements TextWatcher, SideBar.OnTouchingLetterChangedListener, View.OnClickListener, DataSetChangeObserver<Integer> {

    public static final String TAG = SmsRecvActivity.class.getSimpleName();

    /**
     * Request code 102 is the case SendSmsActivity.onActivityResult handles.
     */
    public static void startActivity_(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SmsRecvActivity.class), 102);
    }

    public static void startActivity_(Activity activity, ArrayList<ContactReceiver> list) {
        activity.startActivityForResult(new Intent(activity, SmsRecvActivity.class).putParcelableArrayListExtra("receiver_callback_tag_teacher", list), 102);
    }

    private PullToRefreshListView listView;

    private ReceiverAdapter adapter;

    private ClearEditText searchEdt;

    private TextView confirmText;

    private List<ContactReceiver> selectList;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.add_receiver_layout);
        /* 索引工具条 */
        SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
        /* 用以显示当前的字母以大号显示 */
        TextView dialog = (TextView) findViewById(R.id.dialog);
        searchEdt = (ClearEditText) findViewById(R.id.filter_edit);
        listView = (PullToRefreshListView) findViewById(R.id.receiver_list_view_id);
        /* 获取上一个界面传递过来的List */
        selectList = getIntent().getParcelableArrayListExtra("receiver_callback_tag_teacher");
        if (selectList == null) {
            // The activity is passed as the DataSetChangeObserver that receives selected counts.
            adapter = new SmsRecvAdater(this, new SmsReceiverReq(), listView, this);
        } else {
            adapter = new SmsRecvAdater(this, selectList, listView, this);
        }
        searchEdt.addTextChangedListener(this);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        confirmText = (TextView) findViewById(R.id.image_right_text_view_id);
        confirmText.setOnClickListener(this);
        findViewById(R.id.image_left_text_view_id).setOnClickListener(this);
    }

    /*************** 搜索栏的三个回调函数 ***************/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change refilters using the box's full current text, not just the changed part.
        adapter.searchForKey(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**************** 索引工具条的回调函数 *******************/
    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        // -1 means no entry starts with that letter, so the list does not move. The +1 offsets for
        // the list view's header row.
        if (position != -1) {
            listView.getRefreshableView().setSelection(position + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left_text_view_id:
                // The toggle state lives in the view's selected flag: the first tap checks all and
                // the next one unchecks all.
                v.setSelected(!v.isSelected());
                adapter.checkAll(v.isSelected());
                break;
            case R.id.image_right_text_view_id:
                // The caller stores this list as its selection and re-reads each entry's selected
                // flag when it builds its summary.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_callback_tag_teacher", adapter.getSelectedList()));
                finish();
                break;
        }
    }

    @Override
    public void notify(Integer t) {
        // A null count leaves the label unchanged.
        if (t != null) {
            confirmText.setText(String.format("确认(%d)", t));
        }
    }

}
