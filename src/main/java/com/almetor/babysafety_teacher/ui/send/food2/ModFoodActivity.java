/*
 * Opens an edit screen for an existing recipe, passed in as a FoodDetAll extra, on top of the
 * AddFoodActivity2 form. It rebuilds the day strip, name and start/end date selectors from that
 * recipe. After a 100 ms delay it builds a FoodDetAdapter over the recipe's list. Pressing the
 * confirm text sends the edited data with the recipe's id through SendRecipeReq.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.FoodCommit;
import com.almetor.babysafety_teacher.bean.FoodDetAll;
import com.almetor.babysafety_teacher.request.SendRecipeReq;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.Calendar;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.text_confirm, showTitleText = R.string.title_mod_food)
public class ModFoodActivity extends AddFoodActivity2 implements
		View.OnTouchListener {

	/**
	 * Used as the intent extra key for the FoodDetAll passed to this screen.
	 */
	public static final String TAG = ModFoodActivity.class.getSimpleName();

	/**
	 * The first overload starts the screen for a result under the caller's request code; the
	 * second only starts it.
	 */
	public static void _startActivity(Activity context, FoodDetAll foodDetAll,
			int requestCode) {
		context.startActivityForResult(
				new Intent(context, ModFoodActivity.class).putExtra(TAG,
						foodDetAll), requestCode);
	}

	public static void _startActivity(Context context, FoodDetAll foodDetAll) {
		context.startActivity((new Intent(context, ModFoodActivity.class))
				.putExtra(TAG, foodDetAll));
	}

	private FoodDetAll foodDetAll;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		findViewById(R.id.right_text_id).setOnTouchListener(this);
		// With no recipe in the intent there is nothing to edit, so the screen shows a toast and
		// closes.
		foodDetAll = (FoodDetAll) getIntent().getSerializableExtra(TAG);
		if (null == foodDetAll) {
			displayToast("没有可修改的食谱");
			finish();
		} else {
			final long start = CusDateFormatter.getDate(
					foodDetAll.getDateStart()).getTime();

			final long end = CusDateFormatter.getDate(foodDetAll.getDateEnd())
					.getTime();

			// Whole days between start and end, by integer division of milliseconds by one day. A
			// start on the 1st and an end on the 5th gives 4, so 5 days are shown. A partial day
			// is dropped.
			final int dayInterval = (int) (((end - start) / (24 * 60 * 60 * 1000))

			);
			// Math.abs keeps the day count non-negative if the end date comes before the start
			// date.
			weekScrollView.show(Math.abs(dayInterval + 1), start);
			weekScrollView.check(0);
			// The name, week tag and both date selectors are filled only when the recipe has a
			// name.
			if (null != foodDetAll.getName()) {
				weekTextSelector.setText(foodDetAll.getName());
				weekTextSelector.setTag(foodDetAll.getWeekPosition());
				Calendar bufCal = Calendar.getInstance();
				bufCal.setTimeInMillis(start);
				// Only year, month and day are copied from the parsed dates, so any time-of-day
				// fields already on startCal and endCal stay as they were.
				startCal.set(bufCal.get(Calendar.YEAR),
						bufCal.get(Calendar.MONTH), bufCal.get(Calendar.DATE));
				bufCal.setTimeInMillis(end);
				endCal.set(bufCal.get(Calendar.YEAR),
						bufCal.get(Calendar.MONTH), bufCal.get(Calendar.DATE));

				// Formats as month and day plus the weekday name, and shortens a weekday that
				// begins with 星期 to the 周 form.
				startTextSelector.setText(
						String.format("%tm月%<td日(%<ta)", startCal).replace("星期",
								"周"));
				endTextSelector.setText(
						String.format("%tm月%<td日(%<ta)", endCal).replace("星期",
								"周"));
				startTextSelector.setTag(startCal);
				endTextSelector.setTag(endCal);

			}

			onPreLoadObserver();
			// The adapter is built inside this delayed task, between onPreLoadObserver and
			// onLoadFinishObserver, and is given the day count and the recipe's list.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					adapter = new FoodDetAdapter(ModFoodActivity.this,
							viewPager, start, dayInterval + 1, foodDetAll
									.getList(), true);
					onLoadFinishObserver();
				}
			}, 100);

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The commit fires on finger-down. Other views return false on that event. Every other
		// event returns true.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {

			case R.id.right_text_id:
				// Sends the current name, startCal, endCal and the adapter's commit data under the
				// recipe's id, so the adapter must already be built.
				new SendRecipeReq(new FoodCommit(String
						.valueOf(weekTextSelector.getText()), startCal, endCal,
						adapter.getCommitData()), foodDetAll.getId(), this,
						this, this);
				break;
			default:
				return false;
			}
		}
		return true;
	}

}
