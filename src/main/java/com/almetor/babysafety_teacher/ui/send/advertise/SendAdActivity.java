/*
 * Builds a fixed advertisement text from the signed-in user's school, class and name. It lets the
 * user choose receivers in AdReceiverActivity and sends both with SendAdRequest. The chosen list
 * comes back through onActivityResult. Because that callback runs before onResume, onResume then
 * rewrites the receiver summary and count. On success the activity finishes with RESULT_OK, which
 * the record list uses to refresh.
 */
package com.almetor.babysafety_teacher.ui.send.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.SendAdRequest;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

import java.util.ArrayList;

@HandleTitleBar(
        showBackText = R.string.title_cacel,
        showTitleText = R.string.title_send_ad_id,
        showRightText = R.string.text_send
)
public class SendAdActivity extends BaseNetworkActivity implements View.OnClickListener,
        OnParseObserver<Void>,BaseRequest.LoadObserver,OnFailSessionObserver{

    public static void _startActivity(Context context){
        context.startActivity(new Intent(context, SendAdActivity.class));
    }

    public static final String TAG = SendAdActivity.class.getSimpleName();

    /**
     * The list starts empty rather than null, so the receiver picker always gets a list to
     * pre-tick.
     */
    private ArrayList<ContactReceiver> selectList = new ArrayList<>(5);

    private String content;

    private TextView leftText,rightText;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.send_ad_activity);

        leftText = (TextView) findViewById(R.id.left_text_view_id);
        leftText.setText(R.string.text_receiver);
        rightText = (TextView)findViewById(R.id.right_text_view_id);
        rightText.setOnClickListener(this);

        findViewById(R.id.right_text_id).setOnClickListener(this);



        // The class name and a trailing comma appear only for teacher accounts. The name gets the
        // relation in parentheses only when a relation is set, for example name A with relation B
        // gives "A(B)", and an empty relation gives just "A".
        content = getString(R.string.text_ad_content,
                getUser_2().getSchoolName(),
                getApp().getAccount().isTeacher()? String.format("%s,",getUser_2().getClassName()):"",
                String.format("%1$s%2$s",getUser_2().getUserName(), TextUtils.isEmpty(getUser_2().getRelation())?"":String.format("(%s)",getUser_2().getRelation()))
        );

        ((TextView)findViewById(R.id.send_ad_text_context)).setText(content);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With no receivers, the labels keep the text set in initView.
        if(!selectList.isEmpty()) {
            StringBuilder text = new StringBuilder("收件人：");
            int count = 0, all = selectList.size();
            for (ContactReceiver receiver : selectList) {
                // Only ticked entries are counted and named. Two ticked out of three give
                // "收件人：A(x)、B(y)" and "添加(2)".
                if (receiver.isSelected()) {
                    text.append(receiver.getUserName()).append(String.format("(%s)", receiver.getRelateName())).append("、");
                    count++;
                }
            }
            if(all>0){
                // This removes the final character, which is the trailing "、" separator when at
                // least one entry was appended.
                text.deleteCharAt(text.length()-1);
            }
            leftText.setText(text);

            rightText.setText(String.format("添加(%d)",count));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_text_view_id:
                if(selectList == null) {
                    startActivity(new Intent(this, AdReceiverActivity.class));
                }else{
                    // Passing the current list lets AdReceiverActivity show earlier choices as
                    // ticked.
                    AdReceiverActivity.startActivity_(this,selectList);
                }
                break;
            case R.id.right_text_id:
                if(selectList != null && selectList.size()>0){
                    // The list and the composed text are sent together, and this activity receives
                    // the parse, load and session-failure callbacks.
                    new SendAdRequest(selectList,content,this,this,this);
                }else{
                    displayToast("接收人不能为空");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 102:
                // The result code is not checked. A return without data keeps the previous list,
                // and a returned list replaces it.
                if(data!=null){
                    selectList = data.getParcelableArrayListExtra("receiver_callback_tag_teacher");
                }
                break;
        }
    }

    @Override
    public void onParseSuccess(Void aVoid) {
        displayToast("发送成功",1000);
        // RESULT_OK lets AdListActivity reload its records when it launched this screen for a
        // result.
        setResult(RESULT_OK);
        finish();
    }
}
