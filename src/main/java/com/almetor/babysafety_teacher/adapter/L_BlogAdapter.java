/*
 * Blog list that always shows the delete button and confirms each deletion through a reused
 * confirm window. Confirming removes the blog from the list, redraws without a loading state,
 * sends the delete request and closes the window.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.request.BlogListReq;
import com.almetor.babysafety_teacher.request.DelBlogReq;
import com.almetor.babysafety_teacher.ui.window.L_DelBlogWindow;

public class L_BlogAdapter extends BlogAdapter {

	private L_DelBlogWindow delBlogWindow;
	
	public L_BlogAdapter(BlogListReq req, PullToRefreshListView lis, Context c, OnDataCountListener l) {
		super(req, lis, c, l);
	}

	@Override
	public void initView(Holder h, int position, View convertView, ViewGroup parent, Blog blog) {
		super.initView(h, position, convertView, parent, blog);
		h.delete.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_confirm_window_yes:
				// The blog comes from the tag that showDelWindow put on the yes button; a null tag
				// leaves the window open.
				Blog b = (Blog) v.getTag();
				if(b != null) {
					// The row is removed locally before the request is sent, so it disappears at
					// once.
					dataList.remove(b);
					notifyDataSetChangedWithNoLoading();
					new DelBlogReq(b.getId(), this, this);
					delBlogWindow.dismiss();
				}
			break;
			case R.id.common_confirm_window_no:
				delBlogWindow.dismiss();
			break;
		}
	}
	
	@Override
	protected void showDelWindow(Blog b) {
		// The window is created once and reused, so the yes button's tag is reset on every call to
		// point at the current blog.
		if(delBlogWindow == null) delBlogWindow = new L_DelBlogWindow(context, this);
		delBlogWindow.getContentView().findViewById(R.id.common_confirm_window_yes).setTag(b);
		// The window is shown only when the context is an Activity.
		if(context instanceof Activity) delBlogWindow.showAtTop((Activity)context);
	}
}
