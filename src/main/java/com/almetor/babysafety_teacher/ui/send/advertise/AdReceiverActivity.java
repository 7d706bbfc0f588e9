/*
 * Lets the user pick advertisement receivers from a searchable, letter-indexed list and returns
 * the ticked ones to the caller. Receivers passed in under "receiver_callback_tag_teacher"
 * pre-fill the adapter; otherwise a ParentRequest loads them. Typing in the search box filters the
 * adapter. Touching a side-bar letter scrolls the list. The adapter reports the selected count
 * through notify, which updates the confirm button. Confirming returns the selection under the
 * same extra key.
 */
package com.almetor.babysafety_teacher.ui.send.advertise;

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
import com.almetor.babysafety_teacher.adapter.AdRecvAdapter;
import com.almetor.babysafety_teacher.adapter.ReceiverAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.ParentRequest;
import com.almetor.babysafety_teacher.ui.widget.ClearEditText;
import com.almetor.babysafety_teacher.ui.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告接收人
 */
@HandleTitleBar(
        showBackBtn = true,
        showTitleText = R.string.text_add_receiver
)
public class AdReceiverActivity extends BaseFragmentActivity implements TextWatcher,
        SideBar.OnTouchingLetterChangedListener,View.OnClickListener,DataSetChangeObserver<Integer>{

    public static final String TAG = AdReceiverActivity.class.getSimpleName();
    /**
     * The request code 102 and the extra key must match what SendAdActivity checks in
     * onActivityResult.
     */
    public static void startActivity_(Activity context, ArrayList<ContactReceiver> receivers){
        context.startActivityForResult(
                new Intent(context,AdReceiverActivity.class)
                    .putParcelableArrayListExtra("receiver_callback_tag_teacher", receivers),
                102
        );
    }

    private ClearEditText searchEdt;

    private PullToRefreshListView listView;

    private ReceiverAdapter adapter;

    private TextView confirmText;

    private List<ContactReceiver> selectList;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.add_receiver_layout);
        SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        searchEdt = (ClearEditText) findViewById(R.id.filter_edit);
        listView = (PullToRefreshListView)findViewById(R.id.receiver_list_view_id);

        // A missing list means the receivers are loaded from the server through ParentRequest; a
        // passed list, even an empty one, keeps its receivers ticked while ReceiverReq loads them.
        selectList = getIntent().getParcelableArrayListExtra("receiver_callback_tag_teacher");
        if(selectList == null){
            // This activity is passed to the adapter as its DataSetChangeObserver, so selection
            // changes reach notify.
            adapter = new AdRecvAdapter(this,new ParentRequest(),listView,this);
        }else{
            adapter = new AdRecvAdapter(this,selectList,listView,this);
        }

        searchEdt.addTextChangedListener(this);

        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);

        confirmText = (TextView)findViewById(R.id.image_right_text_view_id);
        confirmText.setOnClickListener(this);

        findViewById(R.id.image_left_text_view_id).setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke filters the adapter by the whole current text, not only the changed
        // characters.
        adapter.searchForKey(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter maps the first letter to a list position and returns -1 when no entry falls
        // under that letter. In that case the list does not move.
        int position = adapter.getPositionForSection(s.charAt(0));
        if(position != -1) {
            // The adapter position is shifted by one before it is applied to the inner ListView of
            // the pull-to-refresh view.
            listView.getRefreshableView().setSelection(position + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_left_text_view_id:
                // The left button works as a toggle: its selected state flips, and that new state
                // ticks or unticks every entry.
                v.setSelected(!v.isSelected());
                adapter.checkAll(v.isSelected());
                break;
            case R.id.image_right_text_view_id:
                // The adapter's selected list is returned under the same key it was received with,
                // so SendAdActivity can read it in onActivityResult.
                setResult(RESULT_OK,new Intent()
                        .putParcelableArrayListExtra("receiver_callback_tag_teacher",adapter.getSelectedList())
                );
                finish();
                break;
        }
    }


    @Override
    public void notify(Integer count) {
        // Null counts are ignored. A count of 4 shows "确认(4)".
        if(count!=null){
            confirmText.setText(String.format("确认(%d)",count));
        }
    }
}
