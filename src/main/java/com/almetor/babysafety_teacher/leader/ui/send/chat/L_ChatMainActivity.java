/*
 * Builds the leader chat home as two tabs, chat and contacts. Tapping the title toggles a class
 * picker over the common container. Picking a class shows its name in the title and broadcasts the
 * ClassInfo locally, with both the action and the extra key set to TAG. Any listener filtering on
 * that action can then react to the selected class.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.TabsAdapter2;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.task.ArrowListener;
import com.almetor.babysafety_teacher.ui.send.chat.ChatMainActivity;

public class L_ChatMainActivity extends ChatMainActivity implements View.OnClickListener ,ClassPickFragment.OnClPickedListener{
	public static final String TAG = L_ChatMainActivity.class.getSimpleName();
	private BaseFragment fragment;
	private ArrowListener arrowListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.text_title_id);
        // When the layout has no title view, neither the click listener nor arrowListener is set,
        // so the picker cannot be opened.
        if (title !=null){
            title.setOnClickListener(this);
            arrowListener = new ArrowListener(title,this);
        }
    }
    @Override
	protected void addTab(TabsAdapter2 tabsAdapter, TabHost tabHost) {
        tabsAdapter.addTab(tabHost.newTabSpec("chat")
                .setIndicator(
                        getTabView(getString(R.string.text_chat),
                                R.drawable.im_icon_selector)),
                        new L_ChatRecvFragment());
        tabsAdapter.addTab(
                tabHost.newTabSpec("link_man").setIndicator(
						getTabView(getString(R.string.text_contacts),
								R.drawable.contact_icon_selector)),
                        new L_ContactFragment());
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_title_id:
                // The first tap adds the picker; later taps attach it if it is detached or detach
                // it with a close transition.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (fragment == null){
                    // Without a container, break skips the commit, so the transaction is dropped,
                    // fragment stays null and the next tap tries again.
                    if (findViewById(R.id.common_container_layout_id) == null)break;
                    fragment = new L_ChatClPickFragment();
					ft.add(R.id.common_container_layout_id,fragment,"pick_fragment");
                    fragment.setOnFmLoadListener(arrowListener);
                }else {
                    if (fragment.isDetached()){
                        ft.attach(fragment);
                    }else {
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(fragment);
                    }
                }
                ft.commit();
                break;
        }
    }
    @Override
    public void onPick(ClassInfo mClInfo) {
        // A null pick changes nothing and broadcasts nothing.
        if (mClInfo!=null){
            ((TextView)findViewById(R.id.text_title_id)).setText(mClInfo.getName());
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(TAG).putExtra(TAG, mClInfo));
        }
    }
}
