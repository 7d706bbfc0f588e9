/*
 * Shows a pull-to-refresh list of homework items that can be ticked, built on BaseSelAdapter with
 * SelHolder rows. The constructor makes itself the list's adapter and row-click listener, then
 * loads the first page. Each row's select toggle carries its SelHw in the view tag, so onClick
 * flips that item's flag and redraws. New pages arrive ticked only while the toggles are shown,
 * and getSelectIds later gathers the ids still ticked. Row taps open the homework detail screen,
 * and a badge marks items the read table has not recorded.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.SelHolder;
import com.almetor.babysafety_teacher.bean.SelHw;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.homework.L_HWDetActivity;
import com.almetor.babysafety_teacher.request.SelHwReq;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.ArrayList;
import java.util.List;

public class SelHwAdapter extends BaseSelAdapter<SelHw, SelHwReq, SelHolder> implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Drawable icon;
    private Drawable readIcon;
    public SelHwAdapter(SelHwReq request, PullToRefreshListView listView, Context context) {
        super(request, listView, context);
        icon = context.getResources().getDrawable(R.drawable.homework_list_icon);
        readIcon = context.getResources().getDrawable(R.drawable.read_icon);
        // Shrinks the read badge to two thirds of its natural size with integer maths, so a 30 by
        // 24 icon is drawn at 20 by 16; explicit bounds are needed because setCompoundDrawables
        // draws a drawable with the bounds it already has.
        readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3, readIcon.getMinimumHeight() * 2 / 3);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setAdapter(this);
        // The first page is requested only after the adapter is attached to the list.
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.select_check_notice_item, null);
    }

    @Override
    public SelHolder initHolder(View convertView) {
        SelHolder holder = new SelHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.send_record_lv_item_icon);
        holder.image.setImageDrawable(icon);
        // One BadgeView is attached to each row view's icon here, not in initView, so rebinding a
        // recycled row does not add another badge.
        holder.badgeView = new BadgeView(convertView.getContext(), holder.image);
        holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
        holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
        holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
        holder.title = (TextView) convertView.findViewById(R.id.lu_text);
        holder.time = (TextView) convertView.findViewById(R.id.ru_text);
        holder.content = (TextView) convertView.findViewById(R.id.bottom_text);
        holder.checkStatus = (TextView) convertView.findViewById(R.id.send_check_status);
        holder.select = (TextView) convertView.findViewById(R.id.common_select_id);
        // Every row's select toggle shares this one listener; the item it acts on comes from the
        // tag set in initView.
        holder.select.setOnClickListener(this);
        return holder;
    }

    @Override
    public void initView(SelHolder holder, int pos, View convertView, ViewGroup parent, SelHw it) {
        // The tag must be reset on every bind because recycled views move between items.
        holder.select.setTag(it);
        holder.select.setSelected(it.isSelected());
        holder.select.setVisibility(isShowSelect() ? View.VISIBLE : View.GONE);
        holder.image.setImageDrawable(icon);
        holder.title.setText(it.getTitle() == null ? "" : it.getTitle());
        holder.time.setText(it.getDateline() == null ? "" : CusDateFormatter.getFormatTime(it
                .getDateline()));
        // Formats the commit date with %tm for the month, %<td for the day and %<ta for the
        // weekday name, all reusing the one Date argument, then replaces 星期 with 周 in the result.
        holder.content.setText(it.getCommittime() == null ? "" : String.format("%tm月%<td日(%<ta)上交作业", DateUtil.getDate("yyyy-MM-dd", it.getCommittime())).replace("星期", "周"));
        // read type 1: homework
        holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler()
                .query(1, it.getId()));

        // The check-status text and colour are the same fixed resources for every row, whatever
        // the item.
        holder.checkStatus.setTextColor(context.getResources().getColor(
                R.color.authstr_color));
        holder.checkStatus.setText(context.getResources().getString(R.string.authstr));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, such as the pull-to-refresh header, so with one
        // header, position 1 maps to item 0; the item is used only when non-null.
        SelHw item = getItem(position - listView.getRefreshableView().getHeaderViewsCount());
        if (item != null) {
            // 11112 is the request code passed to the detail screen; context must be an Activity
            // here or the cast throws.
            L_HWDetActivity.startActivity_((Activity) context, item.getId(), 11112);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_select_id:
                SelHw item = (SelHw) v.getTag();
                if (item != null) {
                    // The flag lives on the model, not the view, so the choice survives row
                    // recycling; notifyDataSetChanged redraws the toggle from isSelected.
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onParseSuccess(List<SelHw> dataList) {
        for (SelHw hw : dataList) {
            // Each item of a freshly parsed page starts ticked while the toggles are visible and
            // unticked otherwise, before the base class receives the list.
            hw.setSelected(isShowSelect());
        }
        super.onParseSuccess(dataList);
    }

    public List<Integer> getSelectIds(){
        // Collects the ids of ticked items in list order; the capacity is the whole list as an
        // upper bound, and the result is empty when nothing is ticked.
        List<Integer> ids = new ArrayList<Integer>(dataList.size());
        for (SelHw hw : dataList) {
            if (hw.isSelected()) {
                ids.add(hw.getId());
            }
        }
        return ids;
    }
}
