/*
 * Shows a pinyin-sorted, letter-grouped list of message receivers loaded from the local database
 * and lets the user pick some of them. A background InitDataTask reads rows through initDataHook,
 * wraps them as SelReceiver, re-marks those found in the selects set and sorts them before
 * replacing the list on the UI thread. Pulling the list sends an update request to the server, and
 * when the parsed reply needs an update the task runs again. Taps and the two select-all methods
 * update selects and broadcast each changed receiver locally under L_ReceiverFragment.TAG.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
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
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.bean.UpdReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.UpdReceiverReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow2;
import com.almetor.babysafety_teacher.util.comparator.PinyinComparator3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseRecvAdapter extends RequestAdapter<SelReceiver, BaseRecvAdapter.Holder> implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp())
            .showImageOnFail(R.drawable.default_avatar2).showImageOnLoading(0).displayer(new SimpleBitmapDisplayer()).build();
    private UpdReceiverReq req;
    /**
     * Selected receivers kept across reloads. InitDataTask re-marks rows by matching user ids
     * against this set, so picks survive a database refresh.
     */
    private Set<SelReceiver> selects;
    /**
     * Reply handler for UpdReceiverReq. It stops the pull indicator and, when the reply reports
     * changes, reloads the rows from the database.
     */
    private OnParseObserver<UpdReceiver> parseObserver = new OnParseObserver<UpdReceiver>() {

        @Override
        public void onParseSuccess(UpdReceiver t) {
            listView.onRefreshComplete();
            if (t.needUpdate()) {
                refresh();
            }
        }
    };
    private PinyinComparator3 comparator;

    /**
     * The given selection is copied into a new set, so later changes to the caller's collection do
     * not affect it. The set is presized to the collection's size, or to 1 for null. The adapter
     * then registers itself as the pull list's click listener, refresh listener and adapter.
     */
    public BaseRecvAdapter(PullToRefreshListView view, Context context, Collection<SelReceiver> select) {
        super(view.getRefreshableView(), context);

        selects = new HashSet<SelReceiver>(select == null ? 1 : select.size());
        if (select != null) {
            selects.addAll(select);
        }

        listView = view;
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(this);

        comparator = new PinyinComparator3();
    }

    public BaseRecvAdapter(PullToRefreshListView view, Context context) {
        this(view, context, null);
    }

    /**
     * A pull records the receiver update time and then asks the server for receiver changes. The
     * first pull only constructs UpdReceiverReq with parseObserver; later pulls restart the stored
     * request.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppManager.getInstance().getTimePref().setReceiverUpdateTime(1);
        if (req == null) {
            req = new UpdReceiverReq(parseObserver);
        } else {
            req.startRequest();
        }
    }

    @Override
    public void onPreLoadObserver() {
    }

    /**
     * Ends the pull-to-refresh animation once loading finishes.
     */
    @Override
    public void onLoadFinishObserver() {
        listView.onRefreshComplete();
    }

    /**
     * Parsed lists are ignored here; rows come only from InitDataTask reading the database.
     */
    @Override
    public void onParseSuccess(List<SelReceiver> t) {
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.receiver_item_layout, null);
    }

    /**
     * The sub layout is inflated into the group layout before the lookups that follow, and those
     * lookups search the whole convertView tree.
     */
    @Override
    public Holder initHolder(View convertView) {
        final Holder holder = new Holder();
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.relationHolderLayout);
        holder.itemLayout.addView(LayoutInflater.from(context).inflate(R.layout.receiver_item_sub_layout2, null));
        holder.titleName = (TextView) convertView.findViewById(R.id.catalog);
        holder.checkState = (TextView) convertView.findViewById(R.id.receiver_check_state_id);
        holder.imageView = (ImageView) convertView.findViewById(R.id.receiver_avatar_id);
        holder.name = (TextView) convertView.findViewById(R.id.receiver_name);
        holder.tip = (TextView) convertView.findViewById(R.id.install_no_app);

        return holder;
    }

    @Override
    public void initView(Holder holder, final int position, View convertView, ViewGroup parent, final SelReceiver newReceiver) {

        // Resets the avatar to the default before the async image load, so a recycled row does not
        // keep showing the previous receiver's picture meanwhile.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar2));
        holder.titleName.setText(newReceiver.getFirstLetter() == null ? "" : newReceiver.getFirstLetter());

        // The letter header shows only on the first row of its group. For letters A, A, B, rows 0
        // and 2 show it and row 1 hides it.
        int section = dataList.get(position).getFirstLetter().charAt(0);
        holder.titleName.setVisibility((position == getPositionForSection(section)) ? View.VISIBLE : View.GONE);
        // Name format is Name(Relation) when a relation name exists, the plain name otherwise, and
        // empty for a null name.
        holder.name.setText(newReceiver.getName() == null ? "" : (TextUtils.isEmpty(newReceiver.getRelateName()) ? newReceiver.getName()
                : String.format("%1$s(%2$s)", newReceiver.getName(), newReceiver.getRelateName())));
        holder.checkState.setSelected(newReceiver.isSelected());
        holder.tip.setText(newReceiver.isLogin() ? "" : context.getString(R.string.text_not_install_bba));
        imageLoader.displayImage((newReceiver.getAvatar() == null ? "" : newReceiver.getAvatar()), holder.imageView, options);
    }

    private ReceiverWindow2 receiverWindow;

    /**
     * Tap positions count the ListView headers, so the header count is subtracted before indexing
     * the data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelReceiver bean = getItem(position - listView.getRefreshableView().getHeaderViewsCount());
        if (bean == null) {
            return;
        }
        // Only logged-in receivers toggle. Their new state goes into selects, the row is redrawn
        // and the receiver is broadcast. Other receivers open a ReceiverWindow2 instead, which is
        // created once and then reused.
        if (bean.isLogin()) {
            bean.setSelected(!bean.isSelected());
            updateSelect(bean);
            notifyDataSetChanged();

            // 发送通知
            LocalBroadcastManager.getInstance(context).sendBroadcast(//
                    new Intent(L_ReceiverFragment.TAG).putExtra("receiver_callback_tag_teacher", bean));
        } else {
            if (receiverWindow == null) {
                receiverWindow = new ReceiverWindow2(context);
            }
            // The cast requires the adapter's context to be an Activity.
            receiverWindow.showAtTop((Activity) context);
        }
    }

    /**
     * Linear scan for the first row whose upper-cased first letter equals section, returning -1 if
     * none matches. Example: rows B, C, C with section 'C' (67) give 1. Every row's first letter
     * must be non-null and non-empty, or charAt throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = dataList.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reloads asynchronously; each call starts a new InitDataTask.
     */
    protected void refresh() {
        new InitDataTask().execute();
    }

    static class Holder {
        /**
         * 关系分组
         */
        LinearLayout itemLayout;
        /**
         * 姓名字母
         */
        TextView titleName;
        /**
         * 选中框
         */
        TextView checkState;
        /**
         * 头像
         */
        ImageView imageView;
        /**
         * 姓名
         */
        TextView name;
        /**
         * 提示
         */
        TextView tip;
    }


    /**
     * Builds the row list off the UI thread and publishes it on the UI thread.
     */
    public class InitDataTask extends AsyncTask<Void, Void, List<SelReceiver>> {

        @Override
        protected List<SelReceiver> doInBackground(Void... params) {
            List<NewReceiver> bean = initDataHook();

            List<SelReceiver> receivers = new ArrayList<SelReceiver>(bean.size());
            for (NewReceiver news : bean) {
                receivers.add(new SelReceiver(news));
            }

            // A row is marked when any selected receiver has the same user id, so a reload keeps
            // earlier picks. The cost grows with rows times selections.
            for (SelReceiver receiver : receivers) {
                for (SelReceiver select : selects) {
                    if (select.getUserId() == receiver.getUserId()) {
                        receiver.setSelected(true);
                    }
                }
            }
            // Sorting happens here, in the background, before the rows are handed to the UI
            // thread.
            Collections.sort(receivers, comparator);

            return receivers;
        }

        /**
         * Runs on the UI thread. It swaps in the new rows in one step and updates the no-data view
         * before redrawing.
         */
        protected void onPostExecute(List<SelReceiver> result) {
            super.onPostExecute(result);
            dataList.clear();
            dataList.addAll(result);

            showOrHideNoData();
            notifyDataSetChanged();
        }
    }

    /**
     * Default row source: the receiver table's entries for the current user's uid. Subclasses
     * override this to load a different set.
     */
    protected List<NewReceiver> initDataHook() {
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getAll(AppManager.getInstance().getUser_2().getUid());
    }

    /**
     * Marks rows whose user id is in the list and adds them to selects; it never clears a
     * selection. Null or empty input returns without redrawing.
     */
    public void setSelectedById(List<Integer> user) {
        if (user == null || user.isEmpty()) {
            return;
        }
        for (SelReceiver receiver : dataList) {
            for (int id : user) {
                if (receiver.getUserId() == id) {
                    receiver.setSelected(true);
                    updateSelect(receiver);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 填充选中
     */
    public void setSelected(List<? extends NewReceiver> user) {
        // Same marking as setSelectedById, but matched by each receiver's user id. Null returns
        // early, while an empty list still redraws.
        if (user == null) {
            return;
        }
        for (SelReceiver receiver : dataList) {
            for (NewReceiver newReceiver : user) {
                if (receiver.getUserId() == newReceiver.getUserId()) {
                    receiver.setSelected(true);
                    updateSelect(receiver);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 全选 用户
     */
    public void selectedAllInstall(boolean isSelectAll) {
        // Sets or clears only logged-in rows, the same rule taps follow, and sends one broadcast
        // per changed row.
        for (SelReceiver p : dataList) {
            if (p.isLogin()) {
                p.setSelected(isSelectAll);
                updateSelect(p);

                // 发送通知
                LocalBroadcastManager.getInstance(context).sendBroadcast(//
                        new Intent(L_ReceiverFragment.TAG).putExtra("receiver_callback_tag_teacher", p));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectedAll(boolean isSelectAll) {
        // Unlike selectedAllInstall, every row changes regardless of login, with one broadcast per
        // row.
        for (SelReceiver p : dataList) {
            p.setSelected(isSelectAll);
            updateSelect(p);

            // 发送通知
            LocalBroadcastManager.getInstance(context).sendBroadcast(//
                    new Intent(L_ReceiverFragment.TAG).putExtra("receiver_callback_tag_teacher", p));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live row list, not a copy, so a caller's changes show up on the next redraw.
     */
    public List<SelReceiver> getData() {
        return dataList;
    }

    /**
     * Keeps selects in step with a receiver's flag. On removal the flag is briefly set back to
     * true, so the object is looked up in the same state it was added with, and then it is
     * restored to false.
     */
    protected void updateSelect(SelReceiver selectable) {
        if (selectable.isSelected()) {
            selects.add(selectable);
        } else {
            selectable.setSelected(true);
            selects.remove(selectable);
            selectable.setSelected(false);
        }
    }

    /**
     * Changes the flag of the first row with this id only and leaves selects untouched, so the
     * next reload re-marks rows from selects.
     */
    public void updateSelect(int userId, boolean isSelected) {
        for (SelReceiver r : dataList) {
            if (r.getUserId() == userId) {
                r.setSelected(isSelected);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Index of the first row with this user id, or -1.
     */
    public int getPosition(int tag) {
        int size = dataList.size();

        for (int i = 0; i < size; i++) {
            SelReceiver r = dataList.get(i);
            if (tag == r.getUserId()) {
                return i;
            }
        }

        return -1;

    }
}
