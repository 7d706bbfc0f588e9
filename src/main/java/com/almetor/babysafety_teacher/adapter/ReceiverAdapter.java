/*
 * A contact picker that fills an alphabetically grouped, paged, pull-to-refresh list and tracks
 * which contacts are selected. Rows show a letter header only on the first row of each letter
 * group. Each row carries the contact's avatar, the name with an optional relation in brackets,
 * and a hint for contacts still flagged as first login. Tapping a row toggles its selection,
 * except for first-login contacts. Every data change reports the current selected count to an
 * optional observer. A list of preselected contacts is matched by contactId when each page
 * arrives.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.DataSetChangeObserver;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.ReceiverReq;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow2;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAdapter extends BaseSortAdapter<ContactReceiver, ReceiverReq, ReceiverAdapter.Holder> 
							 implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{

	/**
	 * Row avatars use the app's default loader options, with default_avatar2 shown when loading
	 * fails.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options = new DisplayImageOptions
			.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp()) 
					.showImageOnFail(R.drawable.default_avatar2)
					.showImageOnLoading(0)
			  .displayer(new SimpleBitmapDisplayer()).build();

	//选中的联系人
	private List<ContactReceiver> selectList = new ArrayList<ContactReceiver>();
	
	protected ReceiverWindow2 receiverWindow2;
	
	private DataSetChangeObserver<Integer> observer;
	
	/**
	 * Unlike the other constructors, this one neither attaches the adapter nor loads the first
	 * page, so the caller must do both.
	 */
	public ReceiverAdapter(Context context, PullToRefreshListView pullToRefreshListView,
			ReceiverReq pageReq, DataSetChangeObserver<Integer> observer) {
		super(pageReq, pullToRefreshListView, context);
		this.observer = observer;
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
	}

	public ReceiverAdapter(Context context,ReceiverReq pageReq, 
			PullToRefreshListView pullToRefreshListView,DataSetChangeObserver<Integer> observer) {
		super(pageReq, pullToRefreshListView, context);
		this.observer = observer;
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.setAdapter(this);
		//第一次请求数据（第一页）
		refreshPage();
	}

	public ReceiverAdapter(Context context, ReceiverReq pageReq, List<ContactReceiver> selectList,
			PullToRefreshListView pullToRefreshListView,DataSetChangeObserver<Integer> observer) {
		super(pageReq, pullToRefreshListView, context);
		this.observer = observer;
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		this.selectList = selectList;
		pullToRefreshListView.setAdapter(this);
		//第一次请求数据（第一页）
		refreshPage();
	}
	
	public ReceiverAdapter(Context context,List<ContactReceiver> selectList, 
			PullToRefreshListView pullToRefreshListView,DataSetChangeObserver<Integer> observer) {
		// Uses a fresh ReceiverReq when the caller supplies only preselected contacts.
		this(context, new ReceiverReq(), selectList, pullToRefreshListView, observer);
	}

	public ReceiverAdapter(Context context, ReceiverReq pageReq,
			PullToRefreshListView pullToRefreshListView) {
		
		// Leads to the constructor that attaches and loads, with no count observer.
		this(context, pageReq, pullToRefreshListView, null);
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.receiver_item_layout, null);
	}

	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		// The contact sub-layout is added once, when the holder is created, so recycled rows never
		// inflate it again.
		holder.itemLayout = (LinearLayout)view.findViewById(R.id.relationHolderLayout);
		holder.itemLayout.addView(
				LayoutInflater.from(context).inflate(R.layout.receiver_item_sub_layout2, null));
		holder.titleName = (TextView)view.findViewById(R.id.catalog);
		holder.checkState = (TextView)view.findViewById(R.id.receiver_check_state_id);
		holder.imageView = (ImageView)view.findViewById(R.id.receiver_avatar_id);
		holder.name = (TextView)view.findViewById(R.id.receiver_name);
		holder.tip = (TextView)view.findViewById(R.id.install_no_app);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView,
			ViewGroup parent, ContactReceiver data) {
		
		data = data == null ? new ContactReceiver() : data;
		
		// 先显示默认头像
		holder.imageView.setImageDrawable(context.getResources().getDrawable(
				R.drawable.default_avatar2));
		//获取首字母
		holder.titleName.setText(data.getSortLetters() == null ? "" : 
					data.getSortLetters());
		// 根据position获取分类的首字母的Char ascii值
		int section = dataList.get(position).getSortLetters().charAt(0);
		// 判断是否是为当前分类的第一个元素
		if (position == getPositionForSection(section)) {
			holder.titleName.setVisibility(View.VISIBLE);
		} else {
			holder.titleName.setVisibility(View.GONE);
		}
		
		//设置数据
		holder.name.setText(data.getUserName() == null ? "" : 
			 (TextUtils.isEmpty(data.getRelateName()) ? data.getUserName()
					 : String.format("%1$s(%2$s)", data.getUserName(),data.getRelateName())));
		holder.checkState.setSelected(data.isSelected());
		holder.tip.setText(data.isFirstLogin() ? 
				context.getString(R.string.text_not_install_bba) : "");
		
		//显示图像
		imageLoader.displayImage(data.getAvatar() == null ? "" : 
			data.getAvatar(), holder.imageView, options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one so that the first data row maps to item 0; the list reports one extra
		// leading row ahead of the data.
		ContactReceiver data = getItem(position - 1);
		if(data == null)
			return;
		// First-login contacts are never toggled. When the context is an Activity, a
		// ReceiverWindow2 is created for them once and then kept.
		if(data.isFirstLogin()){
			//弹出框
			if(!(context instanceof Activity))
				return;
			if(receiverWindow2 == null)
				receiverWindow2 = new ReceiverWindow2(context);
		}else{
			//则选中
			data.setSelected(!data.isSelected());
			// Goes through the override below, so the observer learns the new selected count.
			notifyDataSetChanged();
		}
	}

	@Override
	public void onParseSuccess(List<ContactReceiver> list) {
		// Marks each arriving contact whose contactId equals a preselected one, before the base
		// class takes the page. This is a nested scan costing list size times selection size.
		if(selectList != null){
			for(ContactReceiver scb : selectList)
				for(ContactReceiver cb : list)
					if(cb.getContactId() == scb.getContactId())
						cb.setSelected(true);
		}
		super.onParseSuccess(list);
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Every refresh, including toggles and select-all, ends by pushing getSelectedCount to the
		// observer when one is set.
		super.notifyDataSetChanged();
		if(observer != null)
			observer.notify(getSelectedCount());
	}

	/**
	 * 全选
	 */
	public void checkInstalledAll(boolean flag){
		// When flag is true, only contacts not flagged first-login are selected; when false, all
		// are cleared.
		for(ContactReceiver bean : dataList)
			bean.setSelected(flag && (!bean.isFirstLogin()));//只选中已安装APP的联系人
			
		notifyDataSetChanged();
	}
	
	/**
	 * 全选
	 */
	public void checkAll(boolean flag){
		for(ContactReceiver bean : dataList)
			bean.setSelected(flag);
			
		notifyDataSetChanged();
	}
	
	/**
	 * 获得选中的人数
	 */
	public int getSelectedCount() {
		int count = 0;
		// Counts over buffList, while the select-all methods change the entries in dataList.
		for (ContactReceiver bean : buffList) {
			if (bean.isSelected()){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获得选中的
	 */
	public ArrayList<ContactReceiver> getSelectedList() {
		// Returns a new list in buffList order, so the caller may change it without affecting the
		// adapter.
		ArrayList<ContactReceiver> datas = new ArrayList<ContactReceiver>();
		for (ContactReceiver bean : buffList) {
			if (bean.isSelected()){
				datas.add(bean);
			}
		}
		return datas;
	}
	
	/**
	 * 获得所有数据
	 */
	public ArrayList<ContactReceiver> getDataList(){
		// Hands out buffList itself, not a copy, so changes made by the caller reach the adapter's
		// data.
		return (ArrayList<ContactReceiver>)buffList;
	}

	static class Holder {
		LinearLayout itemLayout;
		TextView titleName;
		//选中状态
		TextView checkState;
		//联系人头像
		ImageView imageView;
		//联系人名称
		TextView name;
		//APP下载提示
		TextView tip;
	}
}
