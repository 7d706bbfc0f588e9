/*
 * Pages class notices from L_ClassNoticeRequest into a swipe-menu pull-to-refresh list. Each row
 * shows a fixed icon, title, formatted date, content, a review-status label, and a badge shown
 * while the read table's query for the notice id returns false. Picking a row's swipe-menu item
 * records its id in the delete table, and each loaded page is filtered against that table, so the
 * notice stays out on later loads. Tapping a row opens NoticeDetActivity for that notice.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.CommonListHolder;
import com.almetor.babysafety_teacher.bean.ClassNotice;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.L_ClassNoticeRequest;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.Iterator;
import java.util.List;

public class NoticeListAdapter extends PageReqAdapter2<ClassNotice, L_ClassNoticeRequest, CommonListHolder>
        implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * One Drawable instance is loaded once and set on every row's image.
     */
    private Drawable icon;
    private Drawable readIcon;

    public NoticeListAdapter(L_ClassNoticeRequest request, PtrSmListView listView, Context context) {
        super(request, listView, context);
        setNoDataText(context.getString(R.string.text_no_data_notice));
        icon = context.getResources().getDrawable(R.drawable.notice_list_icon);

        readIcon = context.getResources().getDrawable(R.drawable.read_icon);
        // setCompoundDrawables draws with the bounds already set, so they are fixed here at two
        // thirds of the minimum size, e.g. 30 by 30 becomes 20 by 20 after integer division.
        readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3,
                readIcon.getMinimumHeight() * 2 / 3);

        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnMenuItemClickListener(this);
        listView.getRefreshableView().setAdapter(this);
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item2, null);
    }

    @Override
    public CommonListHolder initHolder(View view) {
        CommonListHolder holder = new CommonListHolder();
        holder.image = (ImageView) view.findViewById(R.id.send_record_lv_item_icon);

        // The badge is attached to the row image with a transparent background, so only readIcon
        // shows.
        holder.badgeView = new BadgeView(view.getContext(), holder.image);
        holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
        holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
        // A margin of -3dp converted to pixels for this device.
        holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));

        holder.title = (TextView) view.findViewById(R.id.lu_text);
        holder.time = (TextView) view.findViewById(R.id.ru_text);
        holder.content = (TextView) view.findViewById(R.id.bottom_text);
        holder.checkStatus = (TextView) view.findViewById(R.id.send_check_status);
        return holder;
    }

    @Override
    public void initView(CommonListHolder holder, int position, View convertView,
                         ViewGroup parent, ClassNotice data) {
        if (data == null) data = new ClassNotice();

        holder.image.setImageDrawable(icon);
        holder.title.setText(data.getTitle() == null ? "" : data.getTitle());
        holder.time.setText(data.getDateline() == null ? "" :
                CusDateFormatter.getFormatTime(data.getDateline()));
        holder.content.setText(data.getContent() == null ? "" : data.getContent());
        // The badge is visible whenever the read table's query with key 0 and this notice id
        // returns false.
        holder.badgeView.setVisibility(!DataBaseFactory.getInstance().
                getReadDbHelper().getTbHandler().query(0, data.getId()));

        // Status 3, 1 and 2 each set their own color and string; any other value leaves the label
        // as it was last set on this row view.
        if (data.getStatus() == 3) {
            holder.checkStatus.setTextColor(context.getResources().getColor(R.color.pass_color));
            holder.checkStatus.setText(context.getResources().getString(R.string.have_pass));
        } else if (data.getStatus() == 1) {
            holder.checkStatus.setTextColor(context.getResources().getColor(R.color.authstr_color));
            holder.checkStatus.setText(context.getResources().getString(R.string.authstr));
        } else if (data.getStatus() == 2) {
            holder.checkStatus.setTextColor(context.getResources().getColor(R.color.no_pass_color));
            holder.checkStatus.setText(context.getResources().getString(R.string.no_pass));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted by one to reach the data index, unlike onMenuItemClick, which uses
        // its position as given.
        final int notiId = getItem(position - 1).getId();
        NoticeDetActivity.startActivity_(context, notiId);
    }

    @Override
    public void onParseSuccess(List<ClassNotice> data) {
        super.onParseSuccess(data);
        // Filtering runs after the base class has added the page, so it scans the whole dataList,
        // earlier pages included.
        Iterator<ClassNotice> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ClassNotice notice = iterator.next();
            boolean delFlag = DataBaseFactory.getInstance().getDelDbHelper()
                    .getTbHandler().query(2, notice.getId());
            // Uses the same key 2 that onMenuItemClick inserts with, so swiped notices are dropped
            // on each load.
            if (delFlag) iterator.remove();
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Stores the id in the delete table so that later loads filter this notice out in
        // onParseSuccess.
        DataBaseFactory.getInstance().getDelDbHelper().getTbHandler().insert(2, getItem(position).getId());
        notifyData(position);
        // Returning false lets the swipe menu close after the item is handled.
        return false;
    }
}
