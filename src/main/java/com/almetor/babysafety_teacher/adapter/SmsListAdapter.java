/*
 * Lists sent SMS records in a pull-to-refresh swipe-menu list, with paging from PageReqAdapter2.
 * The constructor registers itself for row taps and swipe-menu clicks, clears the pressed
 * selector, attaches as adapter and loads the first page. Deleted message ids are kept in a local
 * delete table under type 3. A swipe-menu click writes the id there, and each parsed page is
 * filtered against that table. The read table decides whether the unread badge shows, and a row
 * tap opens the message detail screen.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.almetor.babysafety_teacher.bean.Sms;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.SmsRequest;
import com.almetor.babysafety_teacher.ui.send.sms.SmsDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.Iterator;
import java.util.List;

public class SmsListAdapter extends PageReqAdapter2<Sms, SmsRequest, CommonListHolder> implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    private Drawable icon;
    private Drawable readIcon;
    public SmsListAdapter(SmsRequest request, PtrSmListView listView, Context context) {
        super(request, listView, context);
        // The empty-list text is set before the first load so an empty first page already shows
        // it.
        setNoDataText(context.getString(R.string.text_no_data_sms));
        icon = context.getResources().getDrawable(R.drawable.sms_list_icon);
        readIcon = context.getResources().getDrawable(R.drawable.read_icon);
        // Scales the read badge to two thirds with integer maths, e.g. 45 by 45 becomes 30 by 30;
        // setCompoundDrawables draws it with these bounds.
        readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3, readIcon.getMinimumHeight() * 2 / 3);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnMenuItemClickListener(this);
        // A transparent selector removes the pressed highlight from rows.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setAdapter(this);
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item, null);
    }

    @Override
    public CommonListHolder initHolder(View convertView) {
        CommonListHolder holder = new CommonListHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.send_record_lv_item_icon);
        holder.title = (TextView) convertView.findViewById(R.id.lu_text);
        holder.time = (TextView) convertView.findViewById(R.id.ru_text);
        holder.content = (TextView) convertView.findViewById(R.id.bottom_text);
        // The badge is built once per row view; initView only switches its visibility per item.
        holder.badgeView = new BadgeView(convertView.getContext(), holder.image);
        holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
        holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
        holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
        return holder;
    }

    @Override
    public void initView(CommonListHolder holder, int pos, View convertView, ViewGroup parent, Sms it) {
        // A null item is bound as an empty Sms, so each text falls back to an empty string instead
        // of throwing.
        if (it == null) {
            it = new Sms();
        }

        holder.image.setImageDrawable(icon);
        holder.title.setText(it.getAllnames() == null ? "" : it.getAllnames());
        holder.time.setText(it.getDate() == null ? "" : CusDateFormatter.getFormatTime(it
                .getDate()));
        holder.content.setText(it.getContent() == null ? "" : it.getContent());
        // read type 3: sms
        holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler()
                .query(3, it.getId()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one fixed header row, so position 1 opens the first message.
        SmsDetActivity.startActivity_(context, getItem(position - 1));
    }

    @Override
    public void onParseSuccess(List<Sms> dataList) {
        // The base handles the page first; the filter then walks the adapter's own dataList field,
        // not the parameter, and removes through the iterator so the list can be edited while it
        // is being looped over.
        super.onParseSuccess(dataList);
        // drop items the user has deleted locally
        for (Iterator<Sms> iterator = this.dataList.iterator(); iterator.hasNext();) {
            Sms sms = iterator.next();
            if (DataBaseFactory.getInstance().getDelDbHelper().getTbHandler()
                    .query(3, sms.getId())) {
                iterator.remove();
            }
        }
        // Redraws after filtering so locally deleted messages do not show.
        notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Records the deletion locally under type 3, then calls notifyData with the same position;
        // later pages drop this id through the filter in onParseSuccess.
        DataBaseFactory.getInstance().getDelDbHelper().getTbHandler()
                .insert(3, getItem(position).getId());
        notifyData(position);
        return false;
    }
}
