/*
 * Shows an attendance screen with three tabs paged by a ViewPager: a class tab backed by
 * L_StuAttCtnFragment, a teacher tab and a personal tab. Every tab view is made through
 * getTabView, so onTouch receives each tab touch before the tab host handles it. Touching the
 * class tab while page 0 is showing toggles a class picker inside the class tab's container, and
 * touching any other tab hides it. A picked class (onPick) or the first class of the list
 * delivered to onParseSuccess sets the tab label and tells attCtnFragment which class to show.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTabFrgActivity;
import com.almetor.babysafety_teacher.adapter.TabsAdapter2;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.request.ClassesReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.task.ArrowListener2;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.TeachAttFragment;

import java.util.List;

@HandleTitleBar(
        showBackBtn = true,
        showTitleText = R.string.title_on_duty_record_id
)
public class L_AttActivity extends BaseTabFrgActivity implements View.OnTouchListener, ClassPickFragment.OnClPickedListener, OnParseObserver<List<ClassInfo>>
{

    public static final String CLASS_TAG = "class";
    public static final String TEA_TAG = "teacher";

    public static final String PERSON_TAG = "person";

    /**
     * Drives the class tab's arrow state; it is also the picker's load listener.
     */
    private ArrowListener2 arrowListener;

    /**
     * Label of the class tab; it shows the current class name instead of a fixed tab name.
     */
    private TextView stuTabTv;
    private ClassesReq classesReq;
    private ViewPager pager;
    private L_StuAttCtnFragment attCtnFragment;

    @Override
    public void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.base_tab_fragment_layout2);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        pager = (ViewPager) findViewById(R.id.pager);
        TabsAdapter2 adapter = new TabsAdapter2(this, tabHost, pager, 3);
        // The class tab starts with an empty label until a class is known.
        View stuTab = getTabView("", R.drawable.student_icon_selector);
        // This id lets onTouch tell the class tab apart from the other two tabs, which fall into
        // its default branch.
        stuTab.setId(R.id.common_id);
        stuTabTv = (TextView) stuTab.findViewById(R.id.tab_name_text_id);

        arrowListener = new ArrowListener2(stuTabTv, this);

        // The content fragment is kept in a field so onPick and onParseSuccess can switch the
        // class it shows.
        adapter.addTab(tabHost.newTabSpec(CLASS_TAG).setIndicator(stuTab), attCtnFragment = new L_StuAttCtnFragment());
        adapter.addTab(tabHost.newTabSpec(TEA_TAG).setIndicator(getTabView("教师", R.drawable.teache_icon_selector)), new L_TeachAttFragment());
        adapter.addTab(tabHost.newTabSpec(PERSON_TAG).setIndicator(getTabView("个人", R.drawable.student_icon_selector)), new TeachAttFragment());

        getApp().getNumConf().resetAttNum();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The request is built only on the first resume, so later resumes do not load the class
        // list again.
        if (classesReq == null) classesReq = new ClassesReq(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            switch (v.getId())
            {
                case R.id.common_id:

                    // On other pages this touch only turns the arrow on; the picker is toggled
                    // only when the class page is already current.
                    if (pager.getCurrentItem() != 0)
                    {
                        arrowListener.setShowArrow(true);
                        break;
                    }
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The picker is created lazily on the first touch and is then reused by
                    // attaching or detaching it.
                    if (fragment == null)
                    {
                        // This is the id that L_StuAttCtnFragment gives its frame layout, so the
                        // picker is placed over the class content; if that view is not found, no
                        // picker is added.
                        if (findViewById(R.id.common_container_layout_id) == null) break;
                        fragment = new L_AttClPickFragment();
                        ft.add(R.id.common_container_layout_id, fragment, "pick_fragment");
                        fragment.setOnFmLoadListener(arrowListener);
                    }
                    else
                    {
                        // A detached picker is attached again, and a visible one is detached with
                        // a close transition, so repeated touches toggle it.
                        if (fragment.isDetached()) ft.attach(fragment);
                        else ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(fragment);
                    }
                    ft.commit();
                    break;
                // Touching any other tab turns the arrow off and detaches the picker if one
                // exists.
                default:
                    arrowListener.setShowArrow(false);
                    ft = getSupportFragmentManager().
                            beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    if (fragment != null) ft.detach(fragment)
                            .commit();

            }
        // Returning false leaves the touch unconsumed, so the tab host still selects the touched
        // tab.
        return false;
    }

    /**
     * Picker for the class tab; it stays null until the class tab is first touched while on page
     * 0.
     */
    private ClassPickFragment fragment;

    @Override
    public void onPick(ClassInfo classInfo)
    {
        // A null pick is ignored, so the label and the shown class stay as they were.
        if (classInfo != null)
        {
            attCtnFragment.show(classInfo.getId());
            stuTabTv.setText(classInfo.getName());
        }
    }

    @Override
    protected View getTabView(String tabName, int drawableRes)
    {
        // Each tab view built here gets this activity as its touch listener and a 13sp label.
        View view = super.getTabView(tabName, drawableRes);
        view.setOnTouchListener(this);
        ((TextView) view.findViewById(R.id.tab_name_text_id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return view;
    }

    @Override
    public void onParseSuccess(List<ClassInfo> classInfos)
    {
        // The first class becomes the default; for a list [A (id 5), B], the label shows A's name
        // and attCtnFragment.show(5) is called.
        if (classInfos != null && !classInfos.isEmpty())
        {
            stuTabTv.setText(classInfos.get(0).getName());

            ClassInfo info = classInfos.get(0);
            attCtnFragment.show(info.getId());
        }
        else
        {
            // A null or empty list only clears the label; the fragment keeps whatever it was
            // showing.
            stuTabTv.setText("");
        }
    }
}
