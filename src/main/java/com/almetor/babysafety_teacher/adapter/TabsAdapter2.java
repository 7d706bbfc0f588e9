/*
 * Keeps a TabHost and a ViewPager in step. The constructor installs the adapter as the tab-change
 * listener and as the pager's adapter and page listener. Each addTab gives the tab an empty
 * content view and appends its fragment. A tab change moves the pager through onTabChanged, and a
 * page swipe selects the tab through onPageSelected. The two callbacks call each other, and the
 * guards stop that cycle after one round.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost 的标签和 ViewPager 的页一一对应：点标签翻到对应页，左右滑页时选中对应标签。
 * 调用方先 tabHost.setup()，再用 addTab 依次添加"标签 + 页面 Fragment"。
 */
public class TabsAdapter2 extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * @param count 标签数；其余页都保留在内存中，切换时不重建
     */
    public TabsAdapter2(FragmentActivity activity, TabHost tabHost, ViewPager pager, int count) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
        // With count 3 the limit is 2, so all three pages stay alive; with count 1 the limit is
        // still 1.
        this.viewPager.setOffscreenPageLimit(Math.max(count - 1, 1));
    }

    /**
     * 标签的内容由 ViewPager 显示，TabHost 里只放一个空视图
     */
    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A zero-size empty view, because the real content is shown by the pager.
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment) {
        tabSpec.setContent(new DummyTabFactory(context));
        // The fragment's index in this list must match the tab's index, so tabs and fragments have
        // to be added in the same order.
        fragments.add(fragment);
        // 先让 ViewPager 知道新页，TabHost 添加第一个标签时会立即回调 onTabChanged
        notifyDataSetChanged();
        tabHost.addTab(tabSpec);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();
        // Moving the pager fires onPageSelected, which sets the tab again; the equality check ends
        // that loop, and the bounds check skips indexes without a page.
        if (position >= 0 && position < getCount() && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 选中标签时不让标签栏抢走焦点
        TabWidget widget = tabHost.getTabWidget();
        // Descendant focus is blocked only while the tab is switched, and the old setting is
        // restored right after.
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
