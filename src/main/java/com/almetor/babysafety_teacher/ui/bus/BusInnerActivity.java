/*
 * Shows the inside of one school bus: a picture, the last update time, a rider count and a grid of
 * rider names. _startActivity puts the bus's gps id and number into the intent extras. initView
 * then requests data by gps id, and onParseSuccess stores the result and calls refreshInof to fill
 * the views. The title's refresh button repeats the request, and tapping the picture opens it full
 * screen once data has arrived. The title text is built from the bus number on each onResume.
 */
package com.almetor.babysafety_teacher.ui.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.BusPeople;
import com.almetor.babysafety_teacher.bean.SchoolBus;
import com.almetor.babysafety_teacher.bean.SchoolBusInnerInfo;
import com.almetor.babysafety_teacher.request.BusInnerRequest;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.text_refresh, showTitleText = R.string.text_send_title)
public class BusInnerActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver<SchoolBusInnerInfo> {

    /**
     * Same key string that _startActivity writes literally as "gpsId".
     */
    private static final String GPS_ID = "gpsId";
    public static final String TAG_BUS_NUMBER = "busno";

    private SchoolBusInnerInfo mInnerInfo;

    private ImageView mBusInnerImg;
    private TextView bus_inner_update_time;
    private GridView gv_people;

    public static void _startActivity(Activity activity, SchoolBus bus) {
        Intent it = new Intent(activity, BusInnerActivity.class);
        // Null bus fields become empty strings, so startRequest's empty check catches a bus with
        // no gps id.
        it.putExtra("gpsId", bus.getGpsid() == null ? "" : bus.getGpsid());
        it.putExtra(TAG_BUS_NUMBER, bus.getBusnumber() == null ? "" : bus.getBusnumber());
        activity.startActivity(it);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Requested before setContentView, which the platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_bus_inner_info_activity);

        mBusInnerImg = (ImageView) findViewById(R.id.bus_inner_img);
        findViewById(R.id.right_text_id).setOnClickListener(this);
        mBusInnerImg.setOnClickListener(this);
        gv_people = (GridView) findViewById(R.id.gv_people);

        bus_inner_update_time = (TextView) findViewById(R.id.bus_inner_update_time);

        startRequest();  // 从服务器段拿去数据  填充到控件上
    }

    @Override
    public void onResume() {
        super.onResume();
        String busNum = getIntent().getStringExtra(TAG_BUS_NUMBER);
        ((TextView) findViewById(R.id.text_title_id)).setText(busNum + "校车状态");
    }

    /**
     *  获取数据
     *
     */
    private void startRequest() {
        // A missing or empty id shows a toast and sends no request.
        String gpsId = getIntent().getStringExtra(GPS_ID);
        if (TextUtils.isEmpty(gpsId)) {
            displayToast(getString(R.string.bus_info_fail_to_get_gps_id));
        } else {
            new BusInnerRequest(gpsId, this, this);
        }
    }

    @Override
    public void onParseSuccess(SchoolBusInnerInfo innerInfo) {
        mInnerInfo = innerInfo;
        refreshInof();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                startRequest();
                break;
            case R.id.bus_inner_img:
                // Before the first response there is no picture URL, so the tap does nothing.
                if (mInnerInfo == null) {
                    break;
                }
                String url = mInnerInfo.getBuspic();
                ImageViewer3._startActivity(this, url);
                break;

            default:
                break;
        }
    }

    /**
     * Redraws every view from mInnerInfo: a null picture URL is passed as "", and the count and
     * names both come from getBuspeople. A new name adapter is built on each refresh.
     */
    private void refreshInof() {
        if (mInnerInfo != null) {
            ImageLoader.getInstance()
                    .displayImage(mInnerInfo.getBuspic() == null ? "" : mInnerInfo.getBuspic(), mBusInnerImg, getApp().getDefAvatarOp());
            bus_inner_update_time.setText("校车时间：" + mInnerInfo.getBusupdatetime());

            List<BusPeople> peopleList = mInnerInfo.getBuspeople();
            ((TextView) findViewById(R.id.bus_inner_people_count))
                    .setText("总共: " + peopleList.size() + "人");

            List<BusPeople> list = mInnerInfo.getBuspeople();
            List<String> list2 = new ArrayList<>();
            for (BusPeople people : list) {
                list2.add(people.getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.bus_inner_gridview_item,R.id.tv_bus_inner_grid_item, list2);
            gv_people.setAdapter(adapter);

        }

    }

}
