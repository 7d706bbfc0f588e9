/*
 * Runs the leader's class management screen on top of CMActivity. The first tile shows a blog list
 * fragment when the app grants auth code 1110. The second opens attendance when it grants 1111.
 * The third only shows a no-permission message, and the fourth opens the check screen. A badge on
 * the fourth tile shows the check count: first the value stored in the app config, then the result
 * of CheckCountReq. The Back key detaches an attached blog fragment before it leaves the screen. A
 * NewBlogReq result toggles the new-blog marker and broadcasts "refresh".
 */
package com.almetor.babysafety_teacher.leader.ui.clazz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CheckCount;
import com.almetor.babysafety_teacher.bean.NewBlogCount;
import com.almetor.babysafety_teacher.leader.ui.blog.L_BlogFragment;
import com.almetor.babysafety_teacher.leader.ui.blog.L_DfBlFragment;
import com.almetor.babysafety_teacher.leader.ui.clazz.attendance.L_AttActivity;
import com.almetor.babysafety_teacher.leader.ui.clazz.check.L_CheckActivity;
import com.almetor.babysafety_teacher.request.CheckCountReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.clazz.CMActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.request.NewBlogReq;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.kindergarten_manager)
public class L_CMActivity extends CMActivity implements OnFmLoadListener, OnParseObserver2<Object>{

    /**
     * The tag under which the blog fragment is added, and by which OnLoadListener recognizes it.
     */
    public static String BLOG_TAG = "blog_list";

    protected L_BlogFragment lblFragment;

    protected BadgeView newCheckView;

    private CheckCountReq checkCountReq;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The badge is attached to the fourth tile, whose text is then replaced with the
        // check-info label.
        newCheckView = new BadgeView(this, findViewById(R.id.class_manage_main_icon4));
        ((TextView) findViewById(R.id.class_manage_main_icon4)).setText(R.string.check_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored count shows at once, and checkCheckModule then asks the server for a fresh
        // one.
        updateCheckBadView(getApp().getNumConf().getCheckModule());
        checkCheckModule();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_manage_main_icon1:
                if (getApp().checkAuthCode(1110)) {
                    final FragmentTransaction fm = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The fragment is created and added once, then only reattached after Back has
                    // detached it; if it is already attached, nothing is committed.
                    if (null == lblFragment) {
                        fm.add(R.id.common_container_layout_id, lblFragment = new L_DfBlFragment(), BLOG_TAG).commit();
                    } else if (lblFragment.isDetached()) {
                        fm.attach(lblFragment).commit();
                    }
                } else {
                    displayToast(getString(R.string.text_no_auth));
                }
                break;

            case R.id.class_manage_main_icon2:
                if (getApp().checkAuthCode(1111)) {
                    startActivity(new Intent(this, L_AttActivity.class));
                } else {
                    displayToast(getString(R.string.text_no_auth));
                }
                break;

            case R.id.class_manage_main_icon3:
                displayToast(getString(R.string.text_map_no_auth));
                break;

            case R.id.class_manage_main_icon4:
                startActivity(new Intent(this, L_CheckActivity.class));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        if (null != lblFragment && !lblFragment.isDetached()) {
            updateNumber();
            // Detaching instead of removing keeps lblFragment, so the next tap can reattach the
            // same instance.
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(lblFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onParseSuccess(Object object, int id, Object callBackData) {
        boolean isFlag;

        switch (id) {
            case NewBlogReq.HASH_CODE:
                if (object != null) {
                    final NewBlogCount newBlogCount = (NewBlogCount) object;

                    // The flag is true only when blogBadgeView shows no text and the server
                    // reports at least one new blog.
                    isFlag = TextUtils.isEmpty(blogBadgeView.getText()) && newBlogCount.getCount() > 0;

                    // The marker also needs module 1110 to be enabled, but the broadcast below
                    // carries the flag whether or not it is.
                    newBlogBV.setVisibility(isFlag && getApp().checkModule(1110));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh").putExtra("refresh", isFlag));
                }
                break;

            case CheckCountReq.HASH_CODE:
                final CheckCount checkCount = (CheckCount) object;
                // The check badge shows the server's total count and is hidden when that count is
                // zero.
                updateCheckBadView(checkCount.getAllCount());
                break;
        }
    }

    @Override
    public void OnLoadListener(Fragment fragment) {
        // The fragment reports through this callback; numbers refresh and new blogs are checked
        // only when it is the blog fragment and it is detached.
        if (TextUtils.equals(fragment.getTag(), BLOG_TAG) && fragment.isDetached()) {
            updateNumber();
            checkNewBlog();
        }
    }

    @Override
    public void onVisibleChange(boolean visible, String tag) {
        super.onVisibleChange(visible, tag);
        // Each visibility change re-runs the check-count request.
        checkCheckModule();
    }

    /**
     * The first call only builds the request object; every later call restarts that same object
     * with startRequest.
     */
    private void checkCheckModule() {
        if (null == checkCountReq) {
            checkCountReq = new CheckCountReq(this);
        } else {
            checkCountReq.startRequest();
        }
    }

    private void updateCheckBadView(int count) {
        newCheckView.setText(String.valueOf(count));
        // The badge is visible only for a positive count, so zero or negative values hide it.
        newCheckView.setVisibility(count > 0);
    }

}
