/*
 * Shared base for blog list screens. It builds a pull-to-refresh list with a header showing the
 * user's name, avatar, wallpaper and a new-message count, and leaves the paged adapter and
 * broadcast handling to subclasses. A local broadcast receiver is registered in onAttach and
 * removed in onDetach; it sets the refresh flag and forwards class ids. onResume requests the
 * message count and refreshes the page if the flag is set, and onLoadFinishObserver clears the
 * flag. The header is added to the list only while the adapter reports rows, and a chosen
 * wallpaper comes back through onActivityResult.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseCusAdapter;
import com.almetor.babysafety_teacher.adapter.PageReqAdapter;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.MsgCount;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.MsgCountReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.ui.blog.BlogMsgActivity;
import com.almetor.babysafety_teacher.ui.blog.MyBlogActivity;
import com.almetor.babysafety_teacher.ui.blog.SendBlogActivity;
import com.almetor.babysafety_teacher.ui.window.WallPaperWindow2;

import java.io.File;

/**
 * Description: 共用部分
 */
public abstract class L_BaseBlFragment extends BaseFragment implements View.OnClickListener, OnParseObserver<MsgCount>,
        BaseRequest.LoadObserver, BaseCusAdapter.OnDataCountListener {
    /**
     * REFRESH_TAG is the broadcast action and the boolean extra that set the refresh flag;
     * UPDATE_TAG is also an action, and the int extra that carries a class id.
     */
    public static final String REFRESH_TAG = "refresh";
    public static final String UPDATE_TAG = "update";
    /**
     * These finals are initialized with constants, so they count as compile-time constants and can
     * serve as case labels in onActivityResult.
     */
    private final int requestCode0 = 0;
    private final int requestCode1 = 1;

    protected PullToRefreshListView listView;

    private View msgLayout;
    private LinearLayout header;

    private WallPaperWindow2 window;// 更改背景的window

    private PageReqAdapter adapter;
    private MsgCountReq request;
    protected DisplayImageOptions avatarOptions;

    /**
     * Set by broadcasts, read in onResume and cleared once a load finishes.
     */
    private boolean refresh = false;// 是否需要刷新

    private IntentFilter filter;

    /**
     * 接受更新广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // A missing extra reads as false, so a broadcast without it clears any pending refresh.
           setRefresh(intent.getBooleanExtra(REFRESH_TAG, false));// 更新标志
            // -1 means no class id; only other values reach the subclass.
            int classId = intent.getIntExtra(UPDATE_TAG, -1);
            if(classId != -1) {
                L_BaseBlFragment.this.onReceive(classId);
            }
        }
    };

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PullToRefreshListView(getActivity(), PullToRefreshBase.Mode.PULL_FROM_START,
                PullToRefreshBase.AnimationStyle.FLIP);// 下拉刷新

        // Inflated without a parent and attached to the list later in onCount. The name line shows
        // the relation in parentheses when there is one, e.g. user A with relation R shows A(R),
        // and with an empty relation just A.
        header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.commen_blog_header, null);

        ((TextView) header.findViewById(R.id.username)).setText(String.format("%1$s%2$s", getApp().getUser_2().getUserName(),
                TextUtils.isEmpty(getApp().getUser_2().getRelation()) ? "" : String.format("(%s)", getApp().getUser_2().getRelation())));
        // The avatar options are built once from the app's default avatar options with a plain
        // bitmap displayer, then reused for the notice avatar in onParseSuccess.
        ImageLoader.getInstance().displayImage(getApp().getUser_2().getBigHeadPic(), (ImageView) header.findViewById(R.id.user_avatar_id), avatarOptions == null
                ? (avatarOptions = new DisplayImageOptions.Builder().cloneFrom(getApp().getDefAvatarOp()).
                displayer(new SimpleBitmapDisplayer()).build()) : avatarOptions);
        // Appends the notice layout into the header; the message row stays hidden until a count of
        // at least one arrives.
        LayoutInflater.from(getActivity()).inflate(R.layout.notice_msg_layout, header);
        header.findViewById(R.id.user_avatar_id).setOnClickListener(this);
        msgLayout = header.findViewById(R.id.msg_count_layout_id);
        msgLayout.setOnClickListener(this);
        msgLayout.setVisibility(View.GONE);// 隐藏
        header.findViewById(R.id.user_bg_info_id).setOnClickListener(this);

        // The subclass builds its adapter here and also keeps its own reference to it.
        adapter = getAdapter(listView);

        // The blog comment count is reset both when the view is built and in onDestroy.
        getApp().getNumConf().resetBlogCmt();// 重置博客评论数

        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(filter == null) {
            // The filter is built once and matches both actions; the receiver reads the same
            // extras whichever action arrives.
            filter = new IntentFilter(UPDATE_TAG);
            filter.addAction(REFRESH_TAG);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMsgCount();
        // A pending refresh from a broadcast is applied on each resume until a load finishes and
        // clears the flag.
        if(refresh) {
            adapter.refreshPage();
        }
        if(!TextUtils.isEmpty(getApp().getAccount().getLocalUser().getWallpaper())) {
            // The stored wallpaper is a local file path, so it gets the file scheme prefix for
            // ImageLoader; an empty path leaves the header background as it is.
            ImageLoader.getInstance().displayImage("file:///" + getApp().getAccount().getLocalUser().getWallpaper(),
                    ((ImageView) header.findViewById(R.id.user_bg_info_id)), getApp().getDefWallpaperOp());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().getNumConf().resetBlogCmt();// 重置博客评论数
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                startActivityForResult(new Intent(getActivity(), SendBlogActivity.class), requestCode0);
                break;
            case R.id.user_bg_info_id:
                // The wallpaper window is created on the first tap and reused on later taps.
                if(window == null) {
                    window = new WallPaperWindow2(this);
                }
                window.showAtTop(getActivity());
                break;
            case R.id.user_avatar_id:
                MyBlogActivity._startActivity(this);
                break;
            case R.id.msg_count_layout_id:// 进入信息列表
                startActivityForResult(new Intent(getActivity(), BlogMsgActivity.class), requestCode1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onParseSuccess(MsgCount msgCount) {
        if(msgCount != null) {
            // A null avatar URL is passed on as an empty string.
            ImageLoader.getInstance().displayImage(msgCount.getAvatar() == null ? "" : msgCount.getAvatar(),
                    (ImageView) header.findViewById(R.id.notice_avatar_image_view_id), avatarOptions);
            ((TextView) header.findViewById(R.id.notice_text_text_id)).setText(msgCount.getCount() < 1
                    ? "" : String.format("%d条新消息", msgCount.getCount()));
            // For example, a count of 3 puts 3 into the message text and shows the row; a count of
            // 0 or less clears the text and hides the row.
            msgLayout.setVisibility(msgCount.getCount() < 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCode0:
                // Posting refreshes only on RESULT_OK, while returning from the message list
                // refreshes whatever the result.
                if(resultCode == Activity.RESULT_OK) adapter.refreshPage(true);// 发布成功后刷新列表
                break;
            case requestCode1:
                adapter.refreshPage(true);
                break;
            // 底部背景（拍照）
            case 100:
                // Photo result: the fixed path is saved as the wallpaper, on both the local user
                // and the account, only if a file exists there.
                File file = new File(Constant.WALLPAPER_PATH);
                if (file.exists()) {
                    getApp().getAccount().getLocalUser().setWallpaper(Constant.WALLPAPER_PATH);
                    getApp().getAccount().setWallpaper(Constant.WALLPAPER_PATH);
                }
                break;
            case 101:// 相册选取，图片未压缩
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Gallery result: the content URI is queried for its media data column to
                        // get a file path.
                        Cursor cursor = getApp().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // Reads the data column of the first row as the image path, if a row
                            // and that column exist.
                            String imgPath = cursor.moveToFirst() && index != -1 ? cursor.getString(index) : null;
                            cursor.close();
                            // An empty or missing path leaves the wallpaper unchanged; the cursor
                            // has already been closed in either case.
                            if (!TextUtils.isEmpty(imgPath)) {
                                getApp().getAccount().getLocalUser().setWallpaper(imgPath);
                                getApp().getAccount().setWallpaper(imgPath);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreLoadObserver() {
        // Stores the load time in whole seconds as an int, e.g. 12,345 ms becomes 12.
        getApp().getTimePref().setBlogUpdateTime((int) (System.currentTimeMillis() / 1000));// 设置时间
    }

    @Override
    public void onLoadFinishObserver() {
        this.refresh = false;// 刷新完后清空标志
    }

    @Override
    public void onCount(int count) {
        // Removing first keeps the header from being added twice: a count of 5 removes it and adds
        // it back once, and a count of 0 leaves it out.
        listView.getRefreshableView().removeHeaderView(header);
        if (count > 0) listView.getRefreshableView().addHeaderView(header);
    }

    /**
     * 请求消息数
     */
    public void requestMsgCount() {
        // The first call only creates the request; later calls restart it with startRequest.
        if(request == null) {
            request = new MsgCountReq(this);
        } else {
            request.startRequest();
        }
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Called from getView to supply the list's paged adapter.
     */
    public abstract PageReqAdapter getAdapter(PullToRefreshListView listView);

    /**
     * Receives the class id from an update broadcast; -1 has already been filtered out before this
     * call.
     */
    protected abstract void onReceive(int classId);
}
