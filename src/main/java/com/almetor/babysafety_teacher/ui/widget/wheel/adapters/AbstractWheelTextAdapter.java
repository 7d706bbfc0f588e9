/*
 * Supplies text-based item views to the wheel, inflating one layout per item and recycling the
 * convertView the wheel passes back. Subclasses give the count and getItemText; data changes reach
 * the wheel through the DataSetObserver list, which the wheel registers when the adapter is set
 * and is told about through notifyDataChangedEvent.
 */
package com.almetor.babysafety_teacher.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器：每个条目由 itemResource 布局生成，把 getItemText 的文字写进其中 id 为
 * itemTextResource 的 TextView（id 为 0 时布局本身就是 TextView）。空条目用同一布局、文字为空。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /** 条目布局 */
    protected int itemResourceId;
    /** 条目布局中显示文字的 TextView 的 id */
    protected int itemTextResourceId;

    /**
     * This list is created on the first registration; until then, notify and unregister do
     * nothing.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 第 index 个条目的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null, and the wheel then asks for an empty item at that
        // position.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // The view is inflated with the parent only for its layout parameters and is not
            // attached, because the wheel adds it itself.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty rather than passed to the TextView.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    private TextView getTextView(View view) {
        // With an id of 0, the root of the item layout is used as the TextView. When the root is
        // not a TextView, or the id is not found, no text is set and the view is returned as is.
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View textView = view.findViewById(itemTextResourceId);
        return textView instanceof TextView ? (TextView) textView : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * 数据变了之后通知滚轮重画
     */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            // The loop runs over a copy so an observer can unregister itself while being notified.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }
}
