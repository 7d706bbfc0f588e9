/*
 * Shows blog messages in a pull-to-refresh list, with one row per message. The constructor
 * prepares the like icon and hides the row highlight, then registers itself as the list's click
 * listener and adapter before asking for the first page. For each row, getRawView inflates the
 * layout, initHolder caches its child views, and initView fills them from one BlogMsg. A tap opens
 * the detail screen for that message's id.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.BlogMsg;
import com.almetor.babysafety_teacher.request.BlogMsgReq;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

/**
 * 園博消息列表
 */
public class BlogMsgAdapter extends PageReqAdapter<BlogMsg, BlogMsgReq, BlogMsgAdapter.Holder>
	implements AdapterView.OnItemClickListener{
	/**
	 * Loaded once here and reused on every "like" row, so its bounds are set only once.
	 */
	private Drawable likeIcon;
	public BlogMsgAdapter(BlogMsgReq req,
			PullToRefreshListView listView, Context context) {
		super(req, listView, context);
		setNoDataText(context.getResources().getString(R.string.text_no_data_safe_msg));
		likeIcon = context.getResources().getDrawable(R.drawable.like_icon2);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is sized
        // to its own minimum width and height here.
        if(likeIcon != null){
        	likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), 
        			likeIcon.getMinimumHeight());
        }
		// ColorDrawable(0) is fully transparent, so pressed rows get no highlight colour.
		listView.getRefreshableView().setSelector(
				new ColorDrawable(0));
		listView.setOnItemClickListener(this);
		listView.setAdapter(this);
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.blog_msg_item, null);
	}

	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.avatar = (ImageView) view.findViewById(R.id.common_avatar_id);
		holder.name = (TextView) view.findViewById(R.id.user_name_id);
		holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
		holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
		holder.imageView = (ImageView) view.findViewById(R.id.common_image_id);
		holder.text = (TextView) view.findViewById(R.id.common_text_id);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent,
			BlogMsg item) {
		// A null item becomes an empty bean, so the getters below still have an object to read,
		// and their null checks turn missing fields into blank text.
		if (item == null) {
			item = new BlogMsg();
		}
		ImageLoader.getInstance().displayImage(item.getAvatar() == null ? "" : item.getAvatar(), 
				holder.avatar, AppManager.getInstance().getDefAvatarOp());
		// The user name comes first and the relation follows in brackets, so name X with relation
		// Y shows "X(Y)". If both are null the row shows "()".
		holder.name.setText(String.format("%1$s(%2$s)", item.getUserName() == null ? "" : item.getUserName(),
					item.getRelateName() == null ? "" : item.getRelateName()));
		// type 2 is a "like" message: it shows the like icon instead of text
		holder.content.setText(item.getType() != 2 && item.getMsg() != null ?
				FaceResource.changeTextToFace(context, item.getMsg()) : "");
		// Both branches write the left drawable, so a recycled row that last showed a like does
		// not keep the icon.
		holder.content.setCompoundDrawables(item.getType() == 2 ? likeIcon : null, null, null, null);
		holder.time.setText(CusDateFormatter.getFormatterTime(item.getTime()));
		// Only a non-empty thumbnail URL is loaded. Otherwise the image view is hidden just below.
		if(!TextUtils.isEmpty(item.getThumb())){
			ImageLoader.getInstance().displayImage(item.getThumb(), 
					holder.imageView, AppManager.getInstance().getDefLoaderOp());
		}
		holder.text.setText(item.getMessage() == null ? "" :
			 FaceResource.changeTextToFace(context, item.getMessage()));
		// These two lines show exactly one of the two views: the thumbnail when one exists, and
		// the message text when it does not.
		holder.imageView.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
		holder.text.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one before the lookup, because one list row is taken to sit
		// above the data. The first message therefore maps to item 0.
		BlogDetActivity._startActivity((Activity) context, getItem(position - 1).getDid());
	}

	public void clear() {
		dataList.clear();
		// The data list is emptied first, so the refresh shows an empty list.
		notifyDataSetChanged(true);
	}

	static class Holder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
		ImageView imageView;
		TextView text;
	}
}
