/*
 * Implements the view-holder row pattern on top of BaseAdapter. getView inflates a row and builds
 * its holder only when no recycled view is offered, stores the holder in the view's tag, and on
 * reuse takes it back from the tag before handing holder, position and item to initView. getItem
 * returns null for out-of-range positions, so initView must handle a null item. Each
 * notifyDataSetChanged also reports the current count to an optional listener.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器模板：getRawView(Context) 创建行视图 → initHolder(View) 创建持有者 →
 * initView(H, int, View, ViewGroup, T) 绑定数据。
 *
 * @param <T> 数据类型
 * @param <H> 持有者类型
 */
public abstract class BaseCusAdapter<T, H> extends BaseAdapter {

    /**
     * 数据量监听器，每次 notifyDataSetChanged 后收到当前数据条数
     */
    public interface OnDataCountListener {
        void onCount(int count);
    }

    protected Context context;

    /**
     * 数据源；子类可以整体替换（如换成 LinkedList）
     */
    protected List<T> dataList = new ArrayList<T>();

    private OnDataCountListener countListener;

    public BaseCusAdapter(Context context) {
        this(context, null);
    }

    public BaseCusAdapter(Context context, OnDataCountListener countListener) {
        this.context = context;
        this.countListener = countListener;
    }

    @Override
    public int getCount() {
        // dataList is protected and may be set to null by a subclass; the count is then 0 instead
        // of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 越界（如减去列表头后为负数）时返回 null
     */
    @Override
    public T getItem(int position) {
        // For example, with 5 items, positions -1 and 5 both return null; callers subtract header
        // counts and rely on this.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = getRawView(context);
            holder = initHolder(convertView);
            // The holder lives in the row's tag, so a recycled row must never have its tag
            // replaced by other code.
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        // The item may be null when the position is out of range, and the same holder is reused
        // across different items.
        initView(holder, position, convertView, parent, getItem(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The count is reported after the base notification, so the listener sees the size the
        // list now shows.
        if (countListener != null) {
            countListener.onCount(getCount());
        }
    }

    public void setOnCountListener(OnDataCountListener countListener) {
        this.countListener = countListener;
    }

    public void displayToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建一行的视图
     */
    public abstract View getRawView(Context context);

    /**
     * 从行视图中取出各控件，生成持有者
     */
    public abstract H initHolder(View view);

    /**
     * 将一条数据绑定到持有者上
     */
    public abstract void initView(H holder, int position, View convertView, ViewGroup parent, T item);
}
