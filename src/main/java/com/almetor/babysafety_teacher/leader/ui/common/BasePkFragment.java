/*
 * Fragment counterpart of the activity-level picker toggle. Tapping the title inside this
 * fragment's view adds the subclass's ClassPickFragment through the child fragment manager, and
 * later taps detach or reattach it. The picker lives in this fragment's own container, so it is
 * nested in this fragment rather than in the activity.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.task.ArrowListener;

/**
 * 采用全部监听形式
 */
public abstract class BasePkFragment extends BaseTagFragment implements View.OnClickListener {

    private ClassPickFragment fragment;
    private ArrowListener arrowListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs in onActivityCreated, after the view exists, so getView() returns the inflated
        // layout here; the arrow listener is only built when that layout has a title.
        TextView title = (TextView) getView().findViewById(R.id.text_title_id);
        if (null != title) {
            title.setOnClickListener(this);
            arrowListener = new ArrowListener(title, getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_id: {
                // The child manager nests the picker inside this fragment, so it goes away with
                // this fragment.
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction ft = manager.beginTransaction().setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (null == fragment) {// 首次显示
                    if (getView().findViewById(R.id.common_container_layout_id) == null) {
                        return;
                    }
                    fragment = getPickFragment();
                    if (fragment == null) {
                        return;
                    }
                    ft.add(R.id.common_container_layout_id, fragment, "pick_fragment");
                    fragment.setOnFmLoadListener(arrowListener);
                } else {
                    // isDetached drives the toggle: the first tap adds and shows the panel, the
                    // next detaches it, and the one after attaches it again.
                    if (fragment.isDetached()) {
                        ft.attach(fragment);
                    } else {
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .detach(fragment);
                    }
                }
                ft.commit();
                break;
            }
            default:// 默认不处理
                break;
        }
    }

    public abstract ClassPickFragment getPickFragment();
}
