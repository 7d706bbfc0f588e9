/*
 * Renders a blog post's comments as a vertical stack of reused TextViews and folds long threads
 * behind a "more" row. update rebuilds the children from the Blog on each call, adds to the
 * TextView pool only when the blog has more comments than the pool holds, and tags each row with
 * the blog and its comment so a click handler can recover them. onClick either expands the thread,
 * recording that on the Blog so later update calls keep it open, or passes the tapped row to the
 * CmtOnclickListener.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.singleton.FaceResource;

import java.util.ArrayList;
import java.util.List;

public class CommentBox extends LinearLayout implements View.OnClickListener {
	private int padding;
	/**
	 * Pool of comment rows kept across update calls; it only grows, so rows are reused when the
	 * box is bound to another blog.
	 */
	private List<TextView> textViews = new ArrayList<TextView>(5);
	private TextView moreText;

	private CmtOnclickListener cmtOnclickListener;

	public CommentBox(Context context) {
		super(context);
	}

	public CommentBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		padding = AppManager.getInstance().getPadding();
	}
	
	public void update(Blog blog) {
		// Children are cleared first, so an early return on a null blog or an empty list leaves
		// the box empty instead of showing the previous blog's comments.
		removeAllViews();
		if(blog == null)
			return;
		List<Comment> commentList = blog.getCommentList();
		if(commentList == null || commentList.size() < 1)
			return;
		// Example: a pool of 5 and 8 comments gives count 3 new rows, after which textViews.get(i)
		// is valid for every index below 8.
		if(textViews.size() < commentList.size()) {
			int count = (commentList.size()) - textViews.size() ;
			for(int i = 0; i < count; i++) {
				TextView tv = new TextView(getContext());
				tv.setOnClickListener(this);
				tv.setPadding(5 * padding, 5 * padding, 5 * padding, 5 * padding);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				textViews.add(tv);
			}
		}
		
		for(int i = 0 ; i < commentList.size(); i++) {
			Comment comment = commentList.get(i);
			TextView tv = textViews.get(i);
			tv.setTag(R.id.pass_params_id1,blog);
			tv.setTag(R.id.pass_params_id2,commentList.get(i));
			// Builds the name, an optional reply-to part and then ": message"; for example, user A
			// replying to B with "hi" becomes A回复B: hi, with both names in colored font. A missing
			// name or message becomes an empty piece, and face text is then swapped for images.
			CharSequence message = Html.fromHtml(String.format("%1$s%2$s: %3$s"
					, (comment.getUserName() == null ? "":String.format("<font color=\"#576b95\">%s</font>",comment.getUserName()))
					, (comment.getUserId2() <= 0 ? "":String.format("回复<font color=\"#576b95\">%s</font>",comment.getUserName2()))
					, (comment.getMessage() == null ? "" : comment.getMessage())));
			tv.setText(FaceResource.changeTextToFace(getContext(), message));
			addView(tv,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Collapsed example: with 8 comments, rows 0 to 4 stay visible, the more row is added
			// right after row 4, and rows 5 to 7 are hidden. With exactly 5 comments no more row
			// is added.
			if(!blog.isExpandCmt()) {
				if(commentList.size() > 5 && i == 4 ) {  //超过5条显示更多，
					addView(getMoreText(blog));
				}else if(i > 4) {
					tv.setVisibility(View.GONE);
				}
			}else {
					// Reused rows may still be GONE from an earlier collapsed bind, so they are
					// made visible again here.
					tv.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * The single more row is created on first use and retagged with the current blog on each call,
	 * so onClick knows which Blog to mark as expanded.
	 */
	public TextView getMoreText(Blog blog) {

		if(moreText == null) {
			moreText = new TextView(getContext());
			moreText.setGravity(Gravity.CENTER);
			moreText.setText("点击查看更多...");
			moreText.setPadding(0, 10 * padding, 0, 10 * padding);
			moreText.setTextColor(getContext().getResources().getColor(R.color.color_more_text));
			moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			moreText.setOnClickListener(this);
		}
		moreText.setVisibility(View.VISIBLE);
		moreText.setTag(blog);
		return moreText;
	}
		

	@Override
	public void onClick(View v) {
		// Expanding shows every child, including the hidden rows, and hides the more row only when
		// it carries a blog tag.
		if(v == moreText) {
			for(int i = 0 ;i < getChildCount(); i++)
				getChildAt(i).setVisibility(View.VISIBLE);
			Blog blog = (Blog) v.getTag();
			if(blog != null) {
				blog.setExpandCmt(true);
				v.setVisibility(View.GONE);	
			}
		}else if(cmtOnclickListener != null) {
			cmtOnclickListener.cmtOnClick(v);
		}
		
	}

	public void setCmtOnclickListener(CmtOnclickListener cmtOnclickListener) {
		this.cmtOnclickListener = cmtOnclickListener;
	}


	public interface  CmtOnclickListener {
		void  cmtOnClick(View view);
	}
	
}
