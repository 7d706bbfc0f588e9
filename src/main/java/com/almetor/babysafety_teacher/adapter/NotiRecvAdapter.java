/*
 * Lists possible receivers, grouped into letter sections by BaseSortAdapter, and lets the user
 * tick them. Each loaded page is pre-ticked from selectList and stripped of the logged-in user
 * before the base class takes it. Rows are ticked one at a time or in bulk, and every
 * notifyDataSetChanged pushes the current tick count to the observer. Receivers flagged as first
 * login cannot be ticked; tapping one shows a ReceiverWindow2 instead.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.request.NotiHWReceiverReq;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotiRecvAdapter extends BaseSortAdapter<NoticeReceiver, NotiHWReceiverReq, NotiRecvAdapter.Holder>
        implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Receivers whose uid appears here are ticked as their page loads; the first constructor
     * leaves it empty, so nothing starts ticked.
     */
    private List<NoticeReceiver> selectList;
    /**
     * May be null, for example from the three-argument constructor; notifyDataSetChanged then
     * skips reporting.
     */
    private DataSetChangeObserver<Integer> observer;
    /**
     * Created on the first tap of a first-login receiver and reused on later taps.
     */
    protected ReceiverWindow2 receiverWindow2;

    public NotiRecvAdapter(Context context, NotiHWReceiverReq request,
                           PullToRefreshListView listView, DataSetChangeObserver<Integer> observer) {
        super(request, listView, context);
        imageLoader = ImageLoader.getInstance();
        // Starts from the app's default loader options, then shows default_avatar2 on failure, no
        // placeholder while loading, and the plain bitmap displayer.
        options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp())
                .showImageOnFail(R.drawable.default_avatar2).showImageOnLoading(0)
                .displayer(new SimpleBitmapDisplayer()).build();
        selectList = new ArrayList<>();
        this.observer = observer;
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);
        refreshPage();
    }

    public NotiRecvAdapter(Context context, NotiHWReceiverReq request,
                           List<NoticeReceiver> selectList, PullToRefreshListView listView,
                           DataSetChangeObserver<Integer> observer) {
        super(request, listView, context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp())
                .showImageOnFail(R.drawable.default_avatar2).showImageOnLoading(0)
                .displayer(new SimpleBitmapDisplayer()).build();
        this.selectList = new ArrayList<>();
        this.observer = observer;
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The caller's list replaces the empty one just made; the reference is kept, so uids the
        // caller adds before a page loads are also pre-ticked.
        this.selectList = selectList;
        listView.setAdapter(this);
        refreshPage();
    }

    public NotiRecvAdapter(Context context, List<NoticeReceiver> selectList,
                           PullToRefreshListView listView, DataSetChangeObserver<Integer> observer) {
        // Builds a fresh NotiHWReceiverReq so callers only need to pass the selection.
        this(context, new NotiHWReceiverReq(), selectList, listView, observer);
    }

    public NotiRecvAdapter(Context context, NotiHWReceiverReq request, PullToRefreshListView listView) {
        this(context, request, listView, null);
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.receiver_item_layout, null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.relationHolderLayout);
        // Added before the lookups below so that ids living in the sub-layout can be found in this
        // row.
        holder.itemLayout.addView(LayoutInflater.from(context).inflate(R.layout.receiver_item_sub_layout2, null));
        holder.titleName = (TextView) view.findViewById(R.id.catalog);
        holder.checkState = (TextView) view.findViewById(R.id.receiver_check_state_id);
        holder.imageView = (ImageView) view.findViewById(R.id.receiver_avatar_id);
        holder.name = (TextView) view.findViewById(R.id.receiver_name);
        holder.tip = (TextView) view.findViewById(R.id.install_no_app);
        return holder;
    }

    @Override
    public void initView(Holder holder, int position, View convertView,
                         ViewGroup parent, NoticeReceiver receiver) {
        if (receiver == null) receiver = new NoticeReceiver();
        holder.titleName.setText(receiver.getSortLetters() == null ? "" : receiver.getSortLetters());

        int section = dataList.get(position).getSortLetters().charAt(0);
        int sectionPosition = getPositionForSection(section);
        // The letter header shows only when getPositionForSection for this row's first sort letter
        // returns this row's position, so within a run of rows sharing a letter just one row
        // carries it.
        holder.titleName.setVisibility((position == sectionPosition) ? View.VISIBLE : View.GONE);

        // Teachers get an extra suffix after their name; a null name leaves the field blank.
        holder.name.setText(receiver.getUserName() == null ? "" :
                String.format("%1$s%2$s", receiver.getUserName(), receiver.isTeacher() ? "(教师)" : ""));

        holder.checkState.setSelected(receiver.isSelected());
        holder.tip.setText(receiver.isFirstLogin() ? context.getString(R.string.text_not_install_bba) : "");
        imageLoader.displayImage(receiver.getAvatar() == null ? "" : receiver.getAvatar(), holder.imageView, options);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one against data indexes, so position 1 maps to item 0.
        NoticeReceiver receiver = getItem(position - 1);
        if (receiver != null) {
            // First-login receivers are never toggled here, and the window opens only when the
            // context is an Activity.
            if (receiver.isFirstLogin()) {
                if (context instanceof Activity) {
                    if (receiverWindow2 == null) {
                        receiverWindow2 = new ReceiverWindow2(context);
                    }
                    receiverWindow2.showAtTop((Activity) context);
                }
            } else {
                // Flips the tick, and notifyDataSetChanged both redraws the rows and reports the
                // new count.
                receiver.setSelected(!receiver.isSelected());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onParseSuccess(List<NoticeReceiver> data) {
        Iterator<NoticeReceiver> iterator = data.iterator();
        while (iterator.hasNext()) {
            NoticeReceiver receiver = iterator.next();
            int receiverId = receiver.getUid();
            // Each incoming receiver is compared with every entry of selectList, e.g. with uids 7
            // and 9 there, a page holding 5 and 7 comes back with only 7 ticked.
            for (NoticeReceiver recv : selectList) {
                if (receiverId == recv.getUid()) receiver.setSelected(true);
            }
            // Removing through the iterator keeps the loop valid while dropping the logged-in
            // user's own entry.
            if (receiverId == AppManager.getInstance().getUser_2().getUid())
                iterator.remove();
        }
        // Ticks and removals are made before the base class receives the page, so it stores the
        // adjusted list.
        super.onParseSuccess(data);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh, including those from clicks and bulk ticks, reports the tick count
        // counted by getSelectedCount.
        if (observer != null) observer.notify(getSelectedCount());
    }

    public void checkInstalledAll(boolean ifCheckAll) {
        for (NoticeReceiver receiver : dataList) {
            // Ticks only receivers that are not first-login; passing false clears every tick.
            receiver.setSelected(ifCheckAll && !receiver.isFirstLogin());
        }
        notifyDataSetChanged();
    }

    public void checkAll(boolean ifCheckAll) {
        for (NoticeReceiver receiver : dataList) {
            // Unlike checkInstalledAll, this ticks first-login receivers as well.
            receiver.setSelected(ifCheckAll);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int selectCount = 0;
        // Counts over buffList, as do getSelectedList and getDataList, whereas the tick methods
        // above walk dataList.
        for (NoticeReceiver receiver : buffList) {
            if (receiver.isSelected()) selectCount++;
        }
        return selectCount;
    }

    public ArrayList<NoticeReceiver> getSelectedList() {
        ArrayList<NoticeReceiver> selectedList = new ArrayList<>();
        for (NoticeReceiver receiver : buffList) {
            if (receiver.isSelected()) {
                selectedList.add(receiver);
            }
        }
        return selectedList;
    }

    public ArrayList<NoticeReceiver> getDataList() {
        return (ArrayList<NoticeReceiver>) buffList;
    }

    static class Holder {
        TextView titleName;
        TextView name;
        ImageView imageView;
        TextView checkState;
        TextView tip;
        LinearLayout itemLayout;
    }
}
