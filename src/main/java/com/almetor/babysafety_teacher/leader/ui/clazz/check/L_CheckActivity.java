/*
 * Review menu with three entries (blogs, notices and homework), each opening its pending list and
 * carrying a red count badge. On every resume, the badges first show the counts stored in the app,
 * which the list screens set to zero when they open. A CheckCountReq then brings server counts,
 * and onParseSuccess overwrites the text and visibility of all three badges. The request is built
 * on the first resume, and later resumes restart it.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CheckCount;
import com.almetor.babysafety_teacher.request.CheckCountReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.check_info)
public class L_CheckActivity extends BaseFragmentActivity implements View.OnClickListener, OnParseObserver2<CheckCount>
{

    /**
     * Built on the first resume and reused afterwards.
     */
    private CheckCountReq req;
    private BadgeView blogView;
    private BadgeView ntView;
    private BadgeView hwView;

    @Override
    public void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.l_check_info);

        TextView blogTv = (TextView) findViewById(R.id.check_blog_id);
        blogTv.setOnClickListener(this);
        blogView = new BadgeView(this, blogTv);
        blogView.setBadgeBackgroundColor(Color.RED);
        blogView.setTextColor(Color.WHITE);
        TextView ntTv = (TextView) findViewById(R.id.check_notice_id);
        ntTv.setOnClickListener(this);
        ntView = new BadgeView(this, ntTv);
        ntView.setBadgeBackgroundColor(Color.RED);
        ntView.setTextColor(Color.WHITE);
        TextView hwTv = (TextView) findViewById(R.id.check_homework_id);
        hwTv.setOnClickListener(this);
        hwView = new BadgeView(this, hwTv);
        hwView.setBadgeBackgroundColor(Color.RED);
        hwView.setTextColor(Color.WHITE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        int blogCount = getApp().getNumConf().getCheckBlModule();
        blogView.setText(String.valueOf(blogCount));
        // A stored count of 3 shows "3", and a count of 0 hides the badge.
        blogView.setVisibility(blogCount > 0);
        int ntCount = getApp().getNumConf().getCheckNtModule();
        ntView.setText(String.valueOf(ntCount));
        ntView.setVisibility(ntCount > 0);
        int hwCount = getApp().getNumConf().getCheckHwModule();
        hwView.setText(String.valueOf(hwCount));
        hwView.setVisibility(hwCount > 0);

        // The first resume only constructs the request; later resumes call startRequest to fetch
        // fresh counts.
        if(req == null) req = new CheckCountReq(this);
        else req.startRequest();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.check_blog_id:
                // The list screens are started without a result, so changes show up through
                // onResume when this screen returns.
                startActivity(new Intent(this, L_CBListActivity.class));
                break;
            case R.id.check_notice_id:
                startActivity(new Intent(this, L_CNListActivity.class));
                break;
            case R.id.check_homework_id:
                startActivity(new Intent(this, L_CHwListActivity.class));
                break;
        }
    }

    @Override
    public void onParseSuccess(CheckCount count, int id, Object callBackData)
    {
        // A null response keeps the badges taken from the stored counts.
        if (count != null)
        {
            blogView.setText(String.valueOf(count.getBlogCount()));
            // Badge visibility follows the response's new-item flags, not whether the count is
            // above zero.
            blogView.setVisibility(count.newBlog());
            ntView.setText(String.valueOf(count.getNtCount()));
            ntView.setVisibility(count.newNotice());
            hwView.setVisibility(count.newHw());
            hwView.setText(String.valueOf(count.getHwCount()));

        }
    }
}
