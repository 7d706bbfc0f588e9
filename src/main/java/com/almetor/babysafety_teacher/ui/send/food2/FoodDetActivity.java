/*
 * Shows a stored recipe by reusing the add-recipe screen with its date pickers hidden. The recipe
 * id arrives as an int extra keyed by TAG, and initView fires a FoodDetRequest whose parseObserver
 * fills the title, day strip and pager. The modify button opens ModFoodActivity; an OK result
 * there reloads the recipe by the returned id and passes RESULT_OK on to this screen's caller.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.FoodDetAll;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.FoodDetRequest;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

@HandleTitleBar(showTitleText = R.string.title_detail_food, showBackBtn = true, showRightText = R.string.text_modify)
public class FoodDetActivity extends AddFoodActivity2 {

    public static final String TAG = FoodDetActivity.class.getSimpleName();
    public static final int REQUEST_CODE = 200;
    private FoodDetRequest request;
    protected FoodDetAll foodDetAll;

    /**
     * Both starters store the id under TAG, the key initView reads back.
     */
    public static void _startActivity(Activity context, int foodId, int requestCode) {
        context.startActivityForResult(new Intent(context, FoodDetActivity.class).putExtra(TAG, foodId), requestCode);
    }

    public static void _startActivity(Context context, int foodId){
        context.startActivity(new Intent(context, FoodDetActivity.class).putExtra(TAG, foodId));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.food_time_layout_id).setVisibility(View.GONE);
        // A missing extra yields -1, which closes the screen.
        int id = getIntent().getIntExtra(TAG, -1);
        if (id < 0) {
            displayToast("id不合法");
            finish();
        } else {
            request = new FoodDetRequest(id, parseObserver, this, this);
            DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().insert(2, id);
        }
    }


    /**
     * Replaces the parent's handler outright, so only the modify button reacts here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_id:
                if (foodDetAll == null) {
                    displayToast("没有可修改的食谱");
                    break;
                }
                ModFoodActivity._startActivity(this,foodDetAll,REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // ModFoodActivity returns the saved id under data_callback; the request is repeated
            // only for positive ids.
            int id = data.getIntExtra("data_callback",-1);
            DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().insert(2, id);
            if(id > 0)
                request.setIdAndRequest(id);
            setResult(RESULT_OK);
        }
    }

    /**
     * Built with the object, so it exists before initView hands it to the request.
     */
    private OnParseObserver<FoodDetAll> parseObserver = new OnParseObserver<FoodDetAll>() {
        @Override
        public void onParseSuccess(FoodDetAll foodDetAll) {
            // The parameter shadows the field; a null reply becomes an empty bean before it is
            // stored.
            if (foodDetAll == null) foodDetAll = new FoodDetAll();
            TextView titleText = (TextView) findViewById(R.id.text_title_id);
            titleText.setText(String.format("%s食谱", foodDetAll.getName()));
            FoodDetActivity.this.foodDetAll = foodDetAll;
            long start = CusDateFormatter.getDate(foodDetAll.getDateStart()).getTime();
            long end = CusDateFormatter.getDate(foodDetAll.getDateEnd()).getTime();
            // Whole days between the server dates; 24 * 3600_000 is 86,400,000 ms, within int
            // range. Outside 0 to 6 the modify button is disabled and no pages are built.
            int i = (int) ((end - start) / (24 * 3600_000));
            if (i < 0) {
                displayToast("服务器返回的结束时间早于开始时间");
                findViewById(R.id.right_text_id).setEnabled(false);
            } else if (i > 6) {
                findViewById(R.id.right_text_id).setEnabled(false);
                displayToast("服务器返回的返回的时间间隔大于7天");
            } else {
                weekScrollView.show(Math.abs(i + 1), start);
                weekScrollView.check(0);
                // Pages come from the server's food list; this adapter is not stored in the
                // parent's adapter field.
                new FoodDetAdapter(FoodDetActivity.this, viewPager, start, i + 1, foodDetAll.getList(), false);
            }
        }
    };
}
