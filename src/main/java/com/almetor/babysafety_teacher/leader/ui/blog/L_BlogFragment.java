/*
 * Blog screen with a class picker that swaps a blog list into its container by tag. Picking a
 * class stores its id as the title's tag and shows the list for that id. The right-hand text later
 * reads that tag to open the post screen for the chosen class. Changes in hidden state are
 * reported to the host activity's listener when the activity implements one.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnVisibleListener;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.leader.ui.common.BasePkFragment;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.ui.blog.BlogMsgActivity;
import com.almetor.babysafety_teacher.ui.blog.MyBlogActivity;

/**
 * Description: 班级相关显示页面
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_blog_list, showRightText = R.string.text_add_blog)
public class L_BlogFragment extends BasePkFragment implements ClassPickFragment.OnClPickedListener {
    private static final int requestCode0 = 0;
    private static final int requestCode1 = 1;

    /**
     * Set only when the host activity implements the listener; otherwise changes in hidden state
     * are not reported.
     */
    public OnVisibleListener listener;// 与滑动栏同步的

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnVisibleListener) {
            listener = (OnVisibleListener) activity;
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leader_blog_container_layout, null);

        view.findViewById(R.id.right_text_id).setOnClickListener(this);

        getApp().getNumConf().resetBlogCmt();// 重置博客评论数

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the view built by getView, which exists by the time onActivityCreated runs.
        getView().findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().getNumConf().resetBlogCmt();// 重置博客评论数
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(listener != null) {
            // Reports visibility as the inverse of hidden, together with this fragment's tag.
            listener.onVisibleChange(!hidden, getTag());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the cases below handle this screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_btn:// 返回
                // Closes the screen by detaching this fragment; allowing state loss lets the
                // commit run even after state has been saved.
                getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(this).commitAllowingStateLoss();
                break;
            case R.id.right_text_id:
                // The class id comes from the title's tag, set by onPick or by a subclass; a tag
                // that is not an Integer shows an error toast instead.
                Object obj = getView().findViewById(R.id.text_title_id).getTag();
                if(obj instanceof Integer) {
                    L_SendBlogActivity.startActivity(((Integer) obj).intValue(), getActivity(), requestCode0);
                } else {
                    displayToast("非法班级id类型");
                }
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
    public ClassPickFragment getPickFragment() {
        ClassPickFragment fragment = new L_BlPickFragment();
        // Makes this fragment the target, so L_BlPickFragment picks it up as its listener.
        fragment.setTargetFragment(this, 0);
        return fragment;
    }

    @Override
    protected Fragment getFragment(String tag) {
        // Maps tags to lists: -999 gives the class list built with id 0; -998, -997 and -996 give
        // state lists 3, 2 and 1; any all-digit tag such as 12 gives that class's list; anything
        // else, such as -5, gives a new EmptyFragment.
        return String.valueOf(-999).equals(tag) ? L_BlogListFragment.newInstance(0) :
                String.valueOf(-998).equals(tag) ? L_BlogStListFragment.newInstance(3) :
                        String.valueOf(-997).equals(tag) ? L_BlogStListFragment.newInstance(2) :
                                String.valueOf(-996).equals(tag) ? L_BlogStListFragment.newInstance(1)
                                        : tag.matches("\\d+") ? L_BlogListFragment.newInstance(Integer.parseInt(tag)) : new EmptyFragment();
    }

    @Override
    public void onPick(ClassInfo classInfo) {
        TextView title = (TextView) getView().findViewById(R.id.text_title_id);
        // The id is kept on the title as the tag that the post button reads later.
        title.setTag(classInfo.getId());
        title.setText(classInfo.getName());
        // The id as a string becomes the tag that getFragment maps to a list.
        showFragment(R.id.common_container_layout_id, String.valueOf(classInfo.getId()));
    }
}
