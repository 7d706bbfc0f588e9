/*
 * Shows one sent message opened with an Sms passed in the intent. It asks the server for details
 * with SmsDetReq and, when the reply parses, fills in the content, receiver grid, send date and
 * sender. It also records the message id in a local table through DataBaseFactory. The title bar's
 * right text opens a compose screen chosen by account type, and a long press on the content shows
 * a copy popup.
 */
package com.almetor.babysafety_teacher.ui.send.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.ReceiverGridAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.Sms;
import com.almetor.babysafety_teacher.bean.SmsDet;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.sms.L_SendSmsActivity;
import com.almetor.babysafety_teacher.request.SmsDetReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.window.CopyWindow;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.title_add_sms_id, showTitleText = R.string.title_sms_detail_id)
public class SmsDetActivity extends BaseNetworkActivity implements OnParseObserver<SmsDet>, View.OnClickListener, View.OnLongClickListener {

    /**
     * Also used as the intent extra key for the Sms.
     */
    public static final String TAG = SmsDetActivity.class.getSimpleName();

    /**
     * The Sms goes in as an extra and is read back with getSerializableExtra, so it travels as a
     * Serializable.
     */
    public static void startActivity_(Context context, Sms message) {
        context.startActivity(new Intent(context, SmsDetActivity.class).putExtra(TAG, message));
    }

    private ReceiverGridAdapter mGridAdapter;

    private Sms message;

    private TextView content;

    private CopyWindow window;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.sms_detail_layout);
        findViewById(R.id.right_text_id).setOnClickListener(this);
        ((TextView) findViewById(R.id.send_content_id)).setMaxLines(15);
        findViewById(R.id.expand_close_text_id).setVisibility(View.GONE);
        message = (Sms) getIntent().getSerializableExtra(TAG);
        // Without a message no request is made and the content view is never bound.
        if (message != null) {
            ((TextView) findViewById(R.id.below_edit_text_id)).setText("");
            content = (TextView) findViewById(R.id.send_content_id);
            content.setOnLongClickListener(this);
            new SmsDetReq(message.getId(), this, this, this);
            // Records the message id locally through the read helper's table handler, passing 3 as
            // the first argument.
            DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().insert(3, message.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                // President accounts compose with the leader screen, and all others with
                // SendSmsActivity; neither is started for result.
                Class cls = getApp().getAccount().isPresident()? L_SendSmsActivity.class : SendSmsActivity.class;
                startActivity(new Intent(this, cls));
                break;
        }
    }

    @Override
    public void onParseSuccess(SmsDet sms) {
        content.setText(sms.getMessage());
        // An existing adapter is given the new members first, but a new adapter is then built on
        // the grid in every case and replaces the field.
        if(mGridAdapter!=null){
            mGridAdapter.updateData(sms.getMembers());
        }
        mGridAdapter = new ReceiverGridAdapter(this, sms.getMembers(),(GridView) findViewById(R.id.common_grid_view_id));
        ((TextView) findViewById(R.id.send_info_send_date)).setText(getResources().getString(R.string.text_send_date) + (message.getDate().length() > 10 ? message.getDate().substring(0, 10) : message.getDate()));
        ((TextView) findViewById(R.id.send_info_send_name)).setText(getResources().getString(R.string.text_sender_name) + sms.getSender());
    }

    @Override
    public boolean onLongClick(View v) {
        if(window==null){
            window = new CopyWindow(this);
        }
        // The popup is created once and reused. Its vertical offset is the top bar height plus the
        // date line height, and returning false leaves the long click unconsumed.
        window.showAtLocation(getWindow().getDecorView(), findViewById(R.id.top_bar).getHeight() + findViewById(R.id.send_info_send_date).getHeight(), content.getText());
        return false;
    }

}
