/*
 * Pages a span of days, one FoodDetFragment per day, beginning at the start day. All fragments are
 * built in the constructor and held in fragments. The adapter then attaches itself to the
 * ViewPager. The constructors without food details build editable pages, while the one with
 * details builds read-only pages. isSame tells whether a requested start day and day count match
 * the current span. getCommitData gathers each page's commit in day order.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.almetor.babysafety_teacher.bean.FoodDetail;
import com.almetor.babysafety_teacher.bean.FoodSubCommit;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FoodDetAdapter extends FragmentStatePagerAdapter {
	
	private List<FoodDetFragment> fragments;
	private Calendar start = Calendar.getInstance();
	private int dayCount;

	public FoodDetAdapter(FragmentActivity context, ViewPager viewPager, long startTime, int dayCount) {
		// These two constructors pass no details and turn edit mode on.
		this(context, viewPager, startTime, dayCount, null, true);
	}
	
	public FoodDetAdapter(FragmentActivity context, ViewPager viewPager, Calendar start, int dayCount) {
		this(context, viewPager, start.getTimeInMillis(), dayCount, null, true);
	}
	
	public FoodDetAdapter(FragmentActivity context, ViewPager viewPager, Calendar start, int dayCount, List<FoodDetail> foodDetails) {
		this(context, viewPager, start.getTimeInMillis(), dayCount, foodDetails, false);
	}
	
	public FoodDetAdapter(FragmentActivity context, ViewPager viewPager, long startTime, int dayCount, List<FoodDetail> foodDetails, boolean editMode) {
		super(context.getSupportFragmentManager());
		this.start.setTimeInMillis(startTime);
		this.dayCount = dayCount;
		// A negative dayCount gives an empty list, and the loop below then adds nothing.
		fragments = new ArrayList<FoodDetFragment>(dayCount < 0 ? 0 : dayCount);
		// A separate calendar is advanced one DATE per page, so start stays on the first day. With
		// dayCount 5, the pages cover the start day and the four days after it.
		Calendar buffCal = Calendar.getInstance();
		buffCal.setTime(this.start.getTime());
		for (int i = 0; i < dayCount; i++) {
			// Details are matched to days by index. A null list, or an index past its end, gives
			// the fragment null.
			FoodDetFragment fragment = new FoodDetFragment(buffCal, foodDetails == null ? null : i < foodDetails.size() ? foodDetails.get(i).getList() : null);
			fragment.setEditMode(editMode);
			fragments.add(fragment);
			buffCal.add(Calendar.DATE, 1);
		}
		// Clears the pager's existing child views before the new adapter is set.
		viewPager.removeAllViewsInLayout();
		// Keeps every day page alive, with a floor of 1 when dayCount is 0 or negative.
		viewPager.setOffscreenPageLimit(dayCount < 1 ? 1 : dayCount);
		viewPager.setAdapter(this);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
		// is what lets clearItem empty it.
		return POSITION_NONE;
	}

	@Override
	public FoodDetFragment getItem(int position) {
		return fragments.get(position);
	}
	
	/**
	 * Only the pages are removed; start and dayCount keep their values, so isSame still compares
	 * against the old span.
	 */
	public void clearItem() {
		fragments.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public Calendar getStart() {
		return start;
	}
	
	public int getDayCount() {
		return dayCount;
	}
	
	public boolean isSame(long start, int dayCount) {
		// The count is checked before any Calendar is built.
		if (this.dayCount != dayCount) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		return isSame(calendar, dayCount);
	}
	
	public boolean isSame(Calendar start, int dayCount) {
		// Only year, month and day are compared, so 08:00 and 20:00 on the same day count as the
		// same start.
		return this.dayCount == dayCount 
				&& start.get(Calendar.YEAR) == this.start.get(Calendar.YEAR)
				&& start.get(Calendar.MONTH) == this.start.get(Calendar.MONTH)
				&& start.get(Calendar.DATE) == this.start.get(Calendar.DATE);
	}
	
	public List<FoodSubCommit> getCommitData() {
		// The list order follows fragments, which is day order from the start day.
		List<FoodSubCommit> commit = new ArrayList<FoodSubCommit>(getCount());
		for (FoodDetFragment fragment : fragments) {
			commit.add(fragment.getCommit());
		}
		return commit;
	}
	
}
