/*
 * Base screen for reviewing pending items in a pull-to-refresh list with a two-state select mode.
 * The selected state of the two title texts is the mode flag. The first tap on the right title
 * selects everything, and a second tap opens a confirm window if at least one item is selected.
 * Confirming calls the subclass's doPassAllAction. The left title cancels select mode and
 * otherwise goes back, and a successful submit clears the selection.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.BaseSelAdapter;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.window.PassWindow;

public abstract class L_BaseCheckActivity<T extends BaseSelAdapter> extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<Object>
{
    /**
     * Built by the subclass's getAdapter during initView; onClick reads selection counts from it.
     */
    protected T adapter;
    /**
     * Confirm window, created on first use and then reused.
     */
    private PassWindow window;

    private TextView leftTitle;
    private TextView rightTitle;

    @Override
    public void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.common_list_view_layout);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);

        rightTitle = (TextView) findViewById(R.id.right_text_id);
        rightTitle.setOnClickListener(this);
        // Both titles start unselected, meaning the screen is not in select mode.
        rightTitle.setSelected(false);
        adapter = getAdapter(listView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        leftTitle = (TextView) findViewById(R.id.cancel_btn);
        leftTitle.setOnClickListener(this);
        leftTitle.setSelected(false);
    }

    public abstract T getAdapter(PullToRefreshListView refreshListView);


    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the list whenever the screen comes back to the front.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_confirm_window_yes:
                // The subclass sends the pass request; the window closes right after the request
                // is sent.
                doPassAllAction(adapter);
                window.dismiss();
                break;
            case R.id.common_confirm_window_no:
                window.dismiss();
                break;
            case R.id.cancel_btn:
                // In select mode, cancel restores the labels, clears every selection and hides the
                // selection marks instead of leaving the screen.
                if (leftTitle.isSelected())
                {
                    rightTitle.setText(getString(R.string.text_check_all));
                    rightTitle.setSelected(false);
                    leftTitle.setSelected(false);
                    leftTitle.setText(getString(R.string.text_back));
                    adapter.selectAll(false);
                    adapter.setShowSelect(false);
                    break;
                }
                onBackPressed();
                break;
            case R.id.right_text_id:
                // An empty list never enters select mode; a no-data message is shown instead.
                if (adapter.getCount() > 0)
                {

                    if (rightTitle.isSelected())
                    {
                        // With nothing selected, the confirm window is not opened and a toast asks
                        // for at least one item.
                        if (adapter.getSelectCount() > 0)
                        {
                            if (window == null) window = new PassWindow(this, this);
                            window.showAtTop(this);
                        }
                        else displayToast("请选择至少一项通过");
                    }
                    else
                    {
                        // Entering select mode changes the labels to pass and cancel and selects
                        // every item.
                        rightTitle.setText(getString(R.string.check_pass));
                        leftTitle.setText(getString(R.string.text_cancel));
                        rightTitle.setSelected(true);
                        leftTitle.setSelected(true);
                        adapter.selectAll(true);
                    }

                }
                else displayToast(getString(R.string.text_no_data_check_msg));
                break;
        }
    }

    /**
     * Sends the chosen items to the server; a success result arrives at onParseSuccess.
     */
    public abstract void doPassAllAction(T adapter);

    @Override
    public void onParseSuccess(Object o, int id, Object callBackData)
    {
        // Only the selection is cleared here; the titles stay in select mode.
        adapter.clearSelected();
        displayToast("提交成功");
    }
}
