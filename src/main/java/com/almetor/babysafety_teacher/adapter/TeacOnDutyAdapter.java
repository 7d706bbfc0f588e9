/*
 * Shows a teacher's on-duty records in a pull-to-refresh list, and lets the screen switch between
 * all records, records with an arrival time and records with a leaving time. The superclass runs
 * the request and calls onParseSuccess, which sorts the records into three buckets and reports
 * their sizes to the notifier. notifyDataSetChanged(int) then points the displayed list at one
 * bucket, and the mode field decides how initView formats each row.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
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
import com.almetor.babysafety_teacher.adapter.holder.CommonListHolder;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.TeacherOnDutyRec;
import com.almetor.babysafety_teacher.request.TeaOnDutyRecordReq;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.AttDetActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacOnDutyAdapter extends BaseRequestAdapter<TeacherOnDutyRec, TeaOnDutyRecordReq, CommonListHolder> implements AdapterView.OnItemClickListener {
	
	/**
	 * Each constant is both a display mode and the index of its bucket in data, so they must stay
	 * 0, 1 and 2.
	 */
	public static final int _DEFAULT=0,IN_TAG=1,OUT_TAG=2;
	private int mode = _DEFAULT;
	private TeacherAttNotifier notifier;
	/**
	 * The three buckets are indexed by the mode constants, and one record can sit in several of
	 * them.
	 */
	private List<List<TeacherOnDutyRec>> data =new ArrayList<List<TeacherOnDutyRec>>(3);
	
	public interface TeacherAttNotifier{
		
		public  void outQuantity(int allQuantity,int inQuantity,int outQuantity);
		
	}

	public TeacOnDutyAdapter(TeaOnDutyRecordReq request,PullToRefreshListView listView,Context context,TeacherAttNotifier notifier) {
		super(request,listView,context);
		this.notifier=notifier;
		data = new ArrayList<List<TeacherOnDutyRec>>(3);
		// The buckets must exist before refreshPage runs, because onParseSuccess indexes them
		// directly.
		for (int i = 0; i < 3; i++) {
			data.add(new ArrayList<TeacherOnDutyRec>());
		}
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setSelector(new ColorDrawable(0));
		listView.getRefreshableView().setHeaderDividersEnabled(false);//禁掉头部分割线
		listView.getRefreshableView().setFooterDividersEnabled(false);
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		// The first page loads only after the adapter and the listeners are attached.
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item, null);
	}

	@Override
	public CommonListHolder initHolder(View v) {
		CommonListHolder holder=new CommonListHolder();
		holder.image=(ImageView) v.findViewById(R.id.send_record_lv_item_icon);
		holder.title=(TextView) v.findViewById(R.id.lu_text);
		holder.time=(TextView) v.findViewById(R.id.ru_text);
		holder.content=(TextView) v.findViewById(R.id.bottom_text);
		holder.content.setLineSpacing(15, 1);
		return holder;
	}

	@Override
	public void initView(CommonListHolder holder, int position,View v, ViewGroup parent,TeacherOnDutyRec data) {
		if (data==null) {
			data=new TeacherOnDutyRec();
		}
		// The avatar and name come from the signed-in user rather than from the record, so every
		// row shows the same ones.
		ImageLoader.getInstance().displayImage(
				AppManager.getInstance().getUser_2().getHeadPic(), holder.image,
				AppManager.getInstance().getDefAvatarOp());
		holder.title.setText(AppManager.getInstance().getUser_2().getUserName());
		// Keeps only the leading y-M-d part of the dateline and drops whatever follows it, such as
		// a time.
		holder.time.setText(data.getDateline()==null?"":data.getDateline().replaceAll("(\\d{1,4}-(\\d{1,2}-\\d{1,2}))\\b.*", "$1"));
		// In the default mode both times appear on two HTML lines, and an empty time becomes a red
		// placeholder. Each time is cut from "date H:mm:ss" to "H:mm", so 08:30:15 becomes 08:30.
		// The other two modes show a single time as plain text, and there only null, not an empty
		// string, becomes "".
		CharSequence content=mode==_DEFAULT?(Html.fromHtml(String.format("%1$s<br>\n%2$s", TextUtils.isEmpty(data.getInTime())?"<font color=\"#EA0000\">到岗时间： - - </font>"
														:String.format("到岗时间：%s", data.getInTime().replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1")),
														TextUtils.isEmpty(data.getOutTime())?"<font color=\"#EA0000\">离岗时间： - - </font>"
																			:String.format("离岗时间：%s", data.getOutTime().replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1")))
										)):
						mode==IN_TAG?String.format("到岗时间： %s", data.getInTime()==null?"":data.getInTime().replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1")):
							mode==OUT_TAG?String.format("离岗时间： %s",data.getOutTime()==null?"":data.getOutTime().replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1")):"";
		holder.content.setText(content);
	}

	@Override
	public void onParseSuccess(List<TeacherOnDutyRec> tempList) {
		super.onParseSuccess(tempList);
		// Clears the buckets first, so a refresh replaces the previous lists instead of adding to
		// them.
		for(List<TeacherOnDutyRec> temp_data:data){
			temp_data.clear();
		}
		// Example: three records, two with an arrival time and one with a leaving time, give
		// bucket sizes 3, 2 and 1, reported to the notifier in that order.
		for(TeacherOnDutyRec att:tempList){
			data.get(_DEFAULT).add(att);
			if(!TextUtils.isEmpty(att.getInTime())){
				data.get(IN_TAG).add(att);
			}
			if(!TextUtils.isEmpty(att.getOutTime())){
				data.get(OUT_TAG).add(att);
			}
		}
		if(notifier!=null){
			notifier.outQuantity(data.get(_DEFAULT).size(),data.get(IN_TAG).size(),data.get(OUT_TAG).size());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Shifts the position by one so the first row is treated as a header, and a null item is
		// ignored.
		TeacherOnDutyRec data=getItem(position-1);
		if(data!=null){
			AttDetActivity._startActivity(context, data.getId());
		}
	}
	
	/**
	 * mode must be 0, 1 or 2 because it indexes data, and the list then jumps back to its first
	 * row.
	 */
	public void notifyDataSetChanged(int mode){
		this.mode=mode;
		dataList=data.get(mode);
		super.notifyDataSetChanged();
		listView.setSelection(0);
	}
	
	/**
	 * Stores the time in milliseconds on the request before reloading.
	 */
	public void refreshPage(long time){
		request.setTime(time);
		super.refreshPage();
	}
	
	public void refreshPage(Calendar time){
		refreshPage(time.getTimeInMillis());
	}

}
