/*
 * Shows class names in a grid from a ClassesReq result. The full result is kept in buffList and
 * dataList holds what is displayed, so expand() shows everything and shrink(count) shows only the
 * first count classes. currentPosition marks one cell as selected, and after each load the
 * listener receives the number of classes returned.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.request.ClassesReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

import java.util.ArrayList;
import java.util.List;

public class ClGridAdapter extends BaseCusAdapter<ClassInfo, ClGridAdapter.Holder>
    implements OnParseObserver<List<ClassInfo>>{

    /**
     * Created on the first start(), which only constructs it; every later start() calls
     * startRequest() on the same object.
     */
    private ClassesReq classesReq;
    /**
     * -1 selects no cell, since initView never gets a negative location.
     */
    private int currentPosition;
    protected List<ClassInfo> buffList = new ArrayList<>();
    protected OnActualCountListener listener;

    public ClGridAdapter(Context context,OnActualCountListener listener) {
        this(context,listener,-1);
    }

    public ClGridAdapter(Context context,OnActualCountListener listener,int currentPosition) {
        super(context);
        this.listener = listener;
        this.currentPosition = currentPosition;
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.class_item_layout,null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.textView = (TextView)view.findViewById(R.id.common_text_id);
        return holder;
    }

    @Override
    public void initView(Holder holder, int location, View reuse,
                            ViewGroup parent, ClassInfo classInfo) {
        holder.textView.setText(classInfo.getName());
        holder.textView.setSelected(
                currentPosition == location
        );
    }

    @Override
    public void onParseSuccess(List<ClassInfo> data) {
        // A null result is ignored and the previous lists stay as they are.
        if (data == null)
            return;
        if (!dataList.isEmpty())
            dataList.clear();
        if (!buffList.isEmpty())
            buffList.clear();
        // The hook runs on the emptied buffList before the server data is appended, so anything a
        // subclass adds comes first in the grid.
        modDataListHook(buffList);
        buffList.addAll(data);
        dataList.addAll(buffList);
        notifyDataSetChanged();
        // The count reported is data.size(), which leaves out anything added by the hook.
        if (listener != null)
            listener.onActualCount(data.size());
    }

    public void modDataListHook(List<ClassInfo> data) {

    }

    public void expand() {
        dataList.clear();
        dataList.addAll(buffList);
        notifyDataSetChanged();
    }

    /**
     * Positions past the end of buffList are skipped; with 5 buffered classes, shrink(8) shows 5
     * and shrink(0) shows none.
     */
    public void shrink(int count) {
        dataList.clear();
        for (int i = 0 ; i < count ; ++i) {
            if (i < buffList.size())
                dataList.add(buffList.get(i));
        }
        notifyDataSetChanged();
    }

    public void start() {
        if (classesReq == null)
            classesReq = new ClassesReq(this,null);
        else
            classesReq.startRequest();
    }

    /**
     * position is an index into dataList; the selected cell is redrawn right away.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    static class Holder {
        TextView textView;
    }

    public interface OnActualCountListener {
        void onActualCount(int count);
    }
}
