/*
 * Lists sent recipes in a pull-to-refresh list and opens AddFoodActivity2 from the title bar's
 * right button; when that screen closes with RESULT_OK, the list reloads.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.FoodListRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity;

@HandleTitleBar(showTitleText = R.string.title_food_record_id, showBackBtn = true, showRightText = R.string.title_new_food_id)
public class FoodListActivity2 extends BaseListActivity {

    public static final int REQUEST_CODE = 1;

    private FoodListAdapter adapter;

    @Override
    public BaseAdapter getAdapter(PullToRefreshListView view) {
        // Kept in a field so onActivityResult can refresh it.
        return adapter = new FoodListAdapter(new FoodListRequest(), view, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                startActivityForResult(new Intent(this, AddFoodActivity2.class), REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code, including the one AddFoodActivity2
        // sets on failure code 1008.
        if (resultCode == RESULT_OK) {
            adapter.refreshPage();
        }
    }
}
