/*
 * Lets a teacher build and send a recipe covering one to seven days. The user picks a week, then a
 * start date, then an end date, and each accepted range rebuilds a day strip and a per-day
 * FoodDetAdapter on the pager. onClick opens WeekSelector or NoYearTimeWindow pop-ups, whose
 * results come back through outPutPosition and callback; callback validates the range before it
 * updates startCal, endCal and the view tags. The tags on the three selector views record which
 * steps are done, so the order week, start, end is enforced. Confirm sends a SendRecipeReq, and
 * onParseSuccess returns the new id to the caller.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.FoodCommit;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.request.SendRecipeReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.widget.WeekScrollView;
import com.almetor.babysafety_teacher.ui.window.NoYearTimeWindow;
import com.almetor.babysafety_teacher.ui.window.TimeSelector;
import com.almetor.babysafety_teacher.ui.window.WeekSelector;

import java.util.Calendar;

@HandleTitleBar(showTitleText = R.string.title_add_food_id, showBackText = R.string.title_cacel, showRightText = R.string.text_confirm)
public class AddFoodActivity2 extends BaseNetworkActivity implements OnParseObserver<Id>, View.OnClickListener, WeekSelector.WeekPositionListener, TimeSelector.CallbackTimer, WeekScrollView.OnDayCheckListener, ViewPager.OnPageChangeListener {

    /**
     * Flags passed to each NoYearTimeWindow and echoed back in callback, telling the start picker
     * from the end picker.
     */
    private final int startFlag = 0;
    private final int endFlag = 1;
    private WeekSelector weekWindow;
    private NoYearTimeWindow startTimeWindow;
    private NoYearTimeWindow endTimeWindow;
    /**
     * Scratch calendar for the candidate date from a picker, so a rejected date never overwrites
     * startCal or endCal.
     */
    private Calendar buffCal;

    protected WeekScrollView weekScrollView;
    protected TextView weekTextSelector;
    protected TextView startTextSelector;
    protected TextView endTextSelector;
    protected ViewPager viewPager;


    /**
     * Accepted range ends, also read by subclasses.
     */
    protected Calendar startCal;
    protected Calendar endCal;

    protected FoodDetAdapter adapter;


    /*****************************************
     * 初始化方法
     *******************************************/
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.add_food_layout2);
        weekScrollView = (WeekScrollView) findViewById(R.id.week_scroll_id);
        weekScrollView.setCheckListener(this);
        weekTextSelector = (TextView) findViewById(R.id.week_selector);
        startTextSelector = (TextView) findViewById(R.id.start_time_selector);
        endTextSelector = (TextView) findViewById(R.id.stop_time_selector);
        viewPager = (ViewPager) findViewById(R.id.common_view_pager_id);
        viewPager.setOnPageChangeListener(this);
        weekTextSelector.setOnClickListener(this);
        startTextSelector.setOnClickListener(this);
        endTextSelector.setOnClickListener(this);
        findViewById(R.id.right_text_id).setOnClickListener(this);
        // All three calendars copy one millisecond value and so share a time of day; later
        // set(year, month, day) calls change only the date, so range differences divide into whole
        // days.
        startCal = Calendar.getInstance();
        buffCal = Calendar.getInstance();
        buffCal.setTimeInMillis(startCal.getTimeInMillis());
        endCal = Calendar.getInstance();
        endCal.setTimeInMillis(startCal.getTimeInMillis());
    }

    /*****************************************
     * 点击事件处理
     *******************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week_selector:
                if (weekWindow == null) weekWindow = new WeekSelector(this, this);
                // The tag holds the index stored by outPutPosition; it is null until a week is
                // picked, and the pop-up then opens on index 0.
                Integer position = (Integer) weekTextSelector.getTag();
                weekWindow.showAtTop(this, position == null || position < 0 ? 0 : position);
                break;
            case R.id.start_time_selector:
                // A week must be picked before a start date, just as the start tag gates the end
                // picker below.
                if (weekTextSelector.getTag() == null) {
                    displayToast(getString(R.string.text_set_week_first));
                    break;
                }
                // Pop-ups are created on first use and then reused, each carrying its flag back to
                // callback.
                if (startTimeWindow == null)
                    startTimeWindow = new NoYearTimeWindow(this, this, startFlag);
                startTimeWindow.showAtTop(this, startCal);
                break;
            case R.id.stop_time_selector:
                if (startTextSelector.getTag() == null) {
                    displayToast(getString(R.string.text_set_start_first));
                    break;
                }
                if (endTimeWindow == null)
                    endTimeWindow = new NoYearTimeWindow(this, this, endFlag);
                endTimeWindow.showAtTop(this, endCal);
                break;
            case R.id.right_text_id:
                // The adapter is only built once callback accepts a full range, so null means
                // there are no days to send.
                if (adapter == null) {
                    displayToast(getString(R.string.text_no_food2));
                    break;
                }
                // Posts the week label text, the range and the per-day data from the pager's
                // adapter; replies arrive through onParseSuccess or onFailSession.
                new SendRecipeReq(new FoodCommit(String.valueOf(weekTextSelector.getText()), startCal, endCal, ((FoodDetAdapter) viewPager.getAdapter()).getCommitData()), -1, this, this, this);
                break;
        }
    }

    /*****************************************
     * 设置周位置
     *****************************************/
    @Override
    public void outPutPosition(int weekPosition) {
        // Indices outside the weekNum table are ignored, leaving label and tag unchanged.
        if (weekPosition < Constant.weekNum.length) {
            weekTextSelector.setText(String.format("第%s周", Constant.weekNum[weekPosition]));
            weekTextSelector.setTag(weekPosition);
        }
    }

    /*****************************************
     * 回调时间
     *******************************************/
    @Override
    public void callback(int year, int month, int day, int flag) {
        // The candidate date goes into buffCal first so the checks can run before startCal or
        // endCal change.
        buffCal.set(year, month, day);
        Calendar startTime = Calendar.getInstance();
        int dayInterval;
        switch (flag) {
            case startFlag:
                // With no end date yet, any start date is accepted and no pages are built.
                if (endTextSelector.getTag() == null) {
                    startCal.set(year, month, day);
                    startTextSelector.setTag(startCal);
                    // %ta gives the short weekday name in the default locale; the replace turns a
                    // 星期 prefix into 周 where present.
                    startTextSelector.setText(String.format("%tm月%<td日(%<ta)", startCal).replace("星期", "周"));
                    break;
                }
                // Whole days from candidate start to end, truncated: start Monday and end Sunday
                // gives 6, allowing seven pages, while 7 or more is refused.
                dayInterval = (int) ((endCal.getTimeInMillis() - buffCal.getTimeInMillis()) / (24L * 60L * 60L * 1000L));
                if (dayInterval > 6) {
                    displayToast(getString(R.string.text_max_select_days));
                    break;
                }
                // A start after the end gives a negative interval that passes the size check, so
                // this order check rejects it.
                if (buffCal.getTimeInMillis() - endCal.getTimeInMillis() > 0) {
                    displayToast(getString(R.string.text_food_date_error));
                    break;
                }
                startCal.set(year, month, day);
                startTextSelector.setTag(startCal);
                startTextSelector.setText(String.format("%tm月%<td日(%<ta)", startCal).replace("星期", "周"));
                startTime.setTimeInMillis(startCal.getTimeInMillis());
                // The strip shows dayInterval + 1 days from a fresh copy of the start and selects
                // the first.
                weekScrollView.show(dayInterval + 1, startTime);
                weekScrollView.check(0);
                // Pages are rebuilt only when the range changed, so re-picking the same dates
                // keeps entered food data.
                if (adapter == null || !adapter.isSame(startTime, dayInterval + 1)) {
                    adapter = new FoodDetAdapter(this, viewPager, startTime, dayInterval + 1);
                }
                break;
            case endFlag:
                // Measures from startCal to the candidate end, with the same 6-day limit and order
                // check as the start branch.
                dayInterval = (int) ((buffCal.getTimeInMillis() - startCal.getTimeInMillis()) / (24L * 60L * 60L * 1000L));
                if (dayInterval > 6) {
                    displayToast(getString(R.string.text_max_select_days));
                    break;
                }
                if (startCal.getTimeInMillis() - buffCal.getTimeInMillis() > 0) {
                    displayToast(getString(R.string.text_food_date_error));
                    break;
                }
                endCal.set(year, month, day);
                endTextSelector.setTag(endCal);
                endTextSelector.setText(String.format("%tm月%<td日(%<ta)", endCal).replace("星期", "周"));
                startTime.setTimeInMillis(startCal.getTimeInMillis());
                weekScrollView.show(dayInterval + 1, startTime);
                weekScrollView.check(0);
                if (adapter == null || !adapter.isSame(startTime, dayInterval + 1)) {
                    adapter = new FoodDetAdapter(this, viewPager, startTime, dayInterval + 1);
                }
                break;
        }
    }

    /****************************************
     * 处理网络失败数据
     ****************************************/
    @Override
    public void onFailSession(String s, int code) {
        // Code 1000 is dropped silently; 1008 shows its message and closes with RESULT_OK (-1).
        if (code == 1000) return;
        displayToast(s);
        if (code == 1008) {
            setResult(-1);
            finish();
        }
    }

    /****************************************
     * ScrollView监听方法
     ***************************************/
    @Override
    public void check(int buttonId, long time) {
        // Tapping a day turns the pager; days 0 to 2 scroll the strip left, later ones right.
        viewPager.setCurrentItem(buttonId);
        if (buttonId < 3) weekScrollView.scrollToLeft();
        else weekScrollView.scrollToRight();
    }

    /*************************************
     * 页面滑动更新
     ***************************************/
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the strip's checked day in step with swipes on the pager.
        weekScrollView.check(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    // 发送食谱回调
    @Override
    public void onParseSuccess(Id id) {
        displayToast("发送成功");
        // Returns the new recipe id under data_callback with RESULT_OK (-1); FoodDetActivity reads
        // the same key from ModFoodActivity results.
        setResult(-1, new Intent().putExtra("data_callback", id.getId()));
        finish();
    }
}
