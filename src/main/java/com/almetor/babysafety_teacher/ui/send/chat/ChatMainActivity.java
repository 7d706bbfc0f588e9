/*
 * Sets up the two-tab chat screen. After the base setup it inflates the tab layout, readies the
 * TabHost and the pager, and hands both to a TabsAdapter2 sized for two pages. addTab then fills
 * the tabs; it is the one hook a subclass overrides to put in other fragments. The spec tags
 * "chat" and "link_man" pair each tab indicator with its fragment.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTabFrgActivity;
import com.almetor.babysafety_teacher.adapter.TabsAdapter2;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;

/**
 * Chat hub: a "chat" tab with the conversations and a "link_man" tab with the contacts. The
 * layout also holds common_container_layout_id, where the leader version shows its class picker.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_send_msg)
public class ChatMainActivity extends BaseTabFrgActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.base_tab_fragment_layout2);

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before any tab is added.
		tabHost.setup();
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// Two tabs: chat and contacts.
		TabsAdapter2 tabsAdapter = new TabsAdapter2(this, tabHost, viewPager, 2);
		addTab(tabsAdapter, tabHost);
	}

	/**
	 * Adds the tabs; the leader version puts its own chat and contact fragments here.
	 */
	protected void addTab(TabsAdapter2 tabsAdapter, TabHost tabHost) {
		// Adding order sets the page order: chat first, contacts second.
		tabsAdapter.addTab(tabHost.newTabSpec("chat").setIndicator(
				getTabView(getString(R.string.text_chat), R.drawable.im_icon_selector)), new ChatRecvFragment());
		tabsAdapter.addTab(tabHost.newTabSpec("link_man").setIndicator(
				getTabView(getString(R.string.text_contacts), R.drawable.contact_icon_selector)), new ReceiverFragment());
	}
}
