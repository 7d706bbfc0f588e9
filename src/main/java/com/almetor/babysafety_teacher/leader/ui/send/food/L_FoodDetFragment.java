/*
 * Recipe detail fragment for the leader side that adds nothing to FoodDetFragment. Its seven
 * constructors pass a day through unchanged to the matching parent constructor, given as a Date, a
 * Calendar, a long or a string tag, and some also pass an initial list of recipes.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import com.almetor.babysafety_teacher.bean.FoodInfo;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("rawtypes")
public class L_FoodDetFragment extends FoodDetFragment {

	public L_FoodDetFragment(Date date) {
		super(date);

	}

	public L_FoodDetFragment(Calendar calendar) {
		super(calendar);

	}

	public L_FoodDetFragment(long date) {
		super(date);

	}

	public L_FoodDetFragment(Date date, List<FoodInfo> foodList) {
		super(date, foodList);

	}

	public L_FoodDetFragment(Calendar calendar, List<FoodInfo> foodList) {
		super(calendar, foodList);

	}

	public L_FoodDetFragment(long date, List<FoodInfo> foodList) {
		super(date, foodList);

	}

	/**
	 * Only the string-tag form requires a recipe list; the other three day types have both a form
	 * with a list and one without.
	 */
	public L_FoodDetFragment(String dateTag, List<FoodInfo> foodList) {
		super(dateTag, foodList);

	}

}
