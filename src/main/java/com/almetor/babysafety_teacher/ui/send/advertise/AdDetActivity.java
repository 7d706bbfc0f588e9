/*
 * Shows the receivers of one sent advertisement. The Advertisement arrives as an intent extra, and
 * its id starts an AdDetRequest that reports back to this activity as observer. When parsing
 * succeeds, the member list fills a grid and a count label.
 */
package com.almetor.babysafety_teacher.ui.send.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.ReceiverGridAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.AdDetail;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.request.AdDetRequest;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

/**
 * 广告详情
 */
@HandleTitleBar(
        showBackBtn = true,
        showTitleText = R.string.text_send_ads
)
public class AdDetActivity extends BaseNetworkActivity implements OnFailSessionObserver,OnParseObserver<AdDetail> {

    public static final String TAG = AdDetActivity.class.getSimpleName();

    /**
     * The advertisement is stored under TAG, and initView reads it back with getSerializableExtra
     * using the same key.
     */
    public static void startActivity_(Context context,Advertisement ad){
        context.startActivity(
                new Intent(context,AdDetActivity.class)
                        .putExtra(TAG,ad)
        );
    }

    private ReceiverGridAdapter mGridAdapter;

    private TextView mReceiverCount;

    private Advertisement ad;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.ad_detail_layout);
        mReceiverCount = (TextView)findViewById(R.id.all_receiver_state_info);
        // If the extra is missing, ad is null and no request is sent, so the count label and grid
        // stay as the layout defines them.
        ad = (Advertisement)getIntent().getSerializableExtra(TAG);
        if(ad!=null){
            // This activity is passed in all three observer slots, so the parsed AdDetail comes
            // back through onParseSuccess.
            new AdDetRequest(ad.getId(),this,this,this);
        }

    }



    @Override
    public void onParseSuccess(AdDetail mDetail) {
        // A null result is replaced by an empty AdDetail so the code below still runs and shows a
        // count of zero.
        if(mDetail == null){
            mDetail = new AdDetail();
        }
        // The count is the size of the member list, or 0 when that list is null; three members
        // give "总共3人".
        mReceiverCount.setText(String.format("总共%d人",mDetail.getMembers() == null?0:mDetail.getMembers().size()));
        new ReceiverGridAdapter(this,mDetail.getMembers(),(GridView)findViewById(R.id.common_grid_view_id));
    }
}
