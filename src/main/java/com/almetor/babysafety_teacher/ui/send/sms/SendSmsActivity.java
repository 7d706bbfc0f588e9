/*
 * Composes a text message from the signed-in teacher and sends it to receivers chosen on the
 * picker screen. The picker is started for result with request code 102. onActivityResult stores
 * the returned list and splits it into teacher contact ids and parent uids, and onResume rebuilds
 * the receiver summary and count from that list. The send button checks the text and the receivers
 * before building SendSmsRequest. A successful parse returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.almetor.babysafety_teacher.ui.send.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.SendSmsRequest;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.task.EditHintListener;

import java.util.ArrayList;

@HandleTitleBar(showBackText = R.string.title_cacel, showRightText = R.string.text_send, showTitleText = R.string.title_sms_string_id)
public class SendSmsActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver<Void>, OnFailSessionObserver {

    private EditText editText;
    private TextView leftText;
    private TextView rightText;

    /**
     * Last list returned by the picker. It stays null until the first result arrives, which keeps
     * onResume from touching the labels and makes the picker load its own receivers.
     */
    private ArrayList<ContactReceiver> selectList;

    /**
     * Rebuilt from selectList on each picker result: parent uids here, teacher contact ids in the
     * next list, both as strings for the request.
     */
    private ArrayList<String> selRecvUids = new ArrayList<String>();
    private ArrayList<String> selRecvTids = new ArrayList<String>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.send_sms_layout);
        editText = (EditText) findViewById(R.id.send_sms_edt_text_id);
        User user = getApp().getUser_2();
        findViewById(R.id.right_text_id).setOnClickListener(this);
        /* 发件人信息 */
        ((TextView) findViewById(R.id.sender_info_text_id)).setText(String.format("%1$s, %2$s, %3$s老师", user.getSchoolName(), user.getClassName(), user.getUserName()));
        leftText = (TextView) findViewById(R.id.left_text_view_id);
        leftText.setText(R.string.text_receiver);
        rightText = (TextView) findViewById(R.id.right_text_view_id);

        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        /* 字数提示 */
        new EditHintListener(editText, (TextView) findViewById(R.id.sms_word_number_hint));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                // Null text is treated as empty so the empty check below catches it.
                String content = editText.getText() == null ? "" : editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    displayToast(getString(R.string.text_send_msg_not_empty));
                } else if (content.length() > 300) {
                    displayToast(getString(R.string.text_send_msg_too_long));
                } else if (selectList != null && selectList.size() > 0) {
                    // The request is not stored. The activity serves as its context and observers,
                    // and success arrives in onParseSuccess.
                    new SendSmsRequest(selRecvUids, selRecvTids, content, this, this, this);
                } else {
                    displayToast("接收人不能为空");
                }
                break;
            case R.id.right_text_view_id:
                // With no earlier result the picker fetches receivers itself; otherwise it gets
                // the current list so earlier choices show again.
                if (selectList == null) {
                    SmsRecvActivity.startActivity_(this);
                } else {
                    SmsRecvActivity.startActivity_(this, selectList);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from the picker, onActivityResult has already run, so these labels
        // reflect the new list.
        if (selectList != null) {
            int count = 0;
            StringBuilder builder = new StringBuilder("收件人：");
            for (ContactReceiver receiver : selectList) {
                if (receiver.isSelected()) {
                    // Only entries flagged selected are listed, teachers get a marker, and each
                    // name is followed by a separator.
                    builder.append(receiver.getUserName()).append(receiver.isTeacher() ? "(教师)" : "").append("、");
                    count++;
                }
            }
            // Drops the trailing separator, so two selected names A and B give the prefix followed
            // by "A、B", with count 2. With count 0 the guard keeps the deletion from eating the
            // prefix's colon.
            if (count > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            leftText.setText(builder);
            rightText.setText(String.format("添加(%d)", count));
        }
    }

    @Override
    public void onParseSuccess(Void t) {
        displayToast("发送成功");
        // RESULT_OK is what makes SmsListActivity reload its page.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (data != null) {
                    // The key matches the one SmsRecvActivity uses for its result. Both id lists
                    // are cleared first so a repeated pick replaces rather than appends, and a
                    // receiver that is neither teacher nor parent goes into neither list.
                    selectList = data.getParcelableArrayListExtra("receiver_callback_tag_teacher");
                    selRecvTids.clear();
                    selRecvUids.clear();
                    if (selectList != null) {
                        for (ContactReceiver receiver : selectList) {
                            if (receiver.isTeacher()) {
                                selRecvTids.add(String.valueOf(receiver.getContactId()));
                            } else if (receiver.isParent()) {
                                selRecvUids.add(String.valueOf(receiver.getUid()));
                            }
                        }
                    }
                }
                break;
        }
    }
}
