/*
 * Review list for pending blog posts: it loads them through SeleBlogReq, passes the chosen posts
 * with PassAllBlReq, and refreshes after a child screen returns OK for request code 134.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ChkBlogAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.PassAllBlReq;
import com.almetor.babysafety_teacher.request.SeleBlogReq;

@HandleTitleBar(
        showBackBtn = true,
        showRightText = R.string.all_select_text,
        showTitleText = R.string.no_check_blog
)
public class L_CBListActivity extends L_BaseCheckActivity<ChkBlogAdapter>
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opening this list sets the stored blog review count to zero, and L_CheckActivity shows
        // that count as a badge on its next resume.
        getApp().getNumConf().setCheckBlModule(0);
    }

    @Override
    public ChkBlogAdapter getAdapter(PullToRefreshListView refreshListView)
    {
        return new ChkBlogAdapter(new SeleBlogReq(), refreshListView, this);
    }

    @Override
    public void doPassAllAction(ChkBlogAdapter adapter)
    {
        // Passes the adapter's selected posts; the request's result is reported to this activity.
        new PassAllBlReq(adapter.getSelected(), this, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 134 with RESULT_OK reloads the page; other results leave the list
        // unchanged.
        if (requestCode == 134 && resultCode == Activity.RESULT_OK) adapter.refreshPage();
    }
}
