/*
 * Builds six pages of face grids up front, each a seven-column GridView backed by its own
 * FaceAdapter. The constructor attaches this adapter to the given ViewPager. The prebuilt grids
 * are kept in gridViews for the adapter's whole life, so instantiateItem and destroyItem only add
 * or remove the stored view and never create one.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.almetor.babysafety_teacher.app.AppManager;

import java.util.ArrayList;
import java.util.List;

public class FacePagerAdapter extends PagerAdapter {
	
	private List<GridView> gridViews = new ArrayList<GridView>(6);
	
	public FacePagerAdapter(Context context, ViewPager viewPager) {
		this(context, viewPager, null);
	}
	
	public FacePagerAdapter(Context context, ViewPager viewPager, FaceAdapter.OnFaceItemClickListener listener) {
	    List<List<String>> faceGroup = new ArrayList<List<String>>(6);
	    for (int i = 0; i < 6; i++) {
	    	List<String> faceList = new ArrayList<String>(21);
	    	if (i < 5) {
	    		// Pages 0 to 4 each take 21 names, from i*20 through i*20+20 inclusive, so page 1
	    		// gets smile_020 to smile_040. FaceAdapter draws the 21st slot as smile_999 and
	    		// reports it as the last cell.
	    		for (int j = i * 20; j < (i + 1) * 20 + 1; j++) {
	    			// %03d pads to three digits, so 5 becomes "smile_005", which matches the
	    			// drawable names FaceAdapter looks up.
	    			faceList.add(String.format("smile_%03d", j));
	    		}
	    	}
	    	else {
	    		// The sixth page holds smile_100 to smile_106, seven names. Its last one,
	    		// smile_106, is likewise drawn as smile_999.
	    		for (int j = 100; j < 107; j++) {
	    			faceList.add(String.format("smile_%03d", j));
	    		}
	    	}
	    	faceGroup.add(faceList);
	    }
	    // Spacing scales with this factor and is truncated to int. With a factor of 1.5,
	    // horizontal spacing is 30 and vertical spacing is 22.
	    float padding = AppManager.getInstance().getPadding2();
		for (int i = 0; i < 6; i++) {
			GridView gridView = new GridView(context);
			gridView.setBackgroundColor(Color.WHITE);
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing((int) (20 * padding));
			gridView.setVerticalSpacing((int) (15 * padding));
			gridView.setAdapter(new FaceAdapter(context, faceGroup.get(i), listener));
			this.gridViews.add(gridView);
		}
		viewPager.setAdapter(this);
		// A limit of 6 covers every page, so all the prebuilt grids stay attached to the pager.
		viewPager.setOffscreenPageLimit(6);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same GridView instance is returned every time for a given position.
		View view = gridViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(gridViews.get(position));
	}

	@Override
	public int getCount() {
		return gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

}
