package com.almetor.babysafety_teacher.ui.widget.wheel;

/**
 * Wheel clicked listener interface.
 * The onItemClicked() method is called whenever a wheel item is clicked
 * New wheel position is set
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
