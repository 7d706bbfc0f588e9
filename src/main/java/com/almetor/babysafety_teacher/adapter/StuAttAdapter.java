/*
 * Extends the attendance list adapter for students by adding a pick-up person line for both the
 * arrival and leaving records. Only the constructor that takes a DataSetNotifier loads the first
 * page itself; with the other one, the caller must start loading.
 */
package com.almetor.babysafety_teacher.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.holder.AttHolder;
import com.almetor.babysafety_teacher.bean.StuAttDetail;
import com.almetor.babysafety_teacher.request.StuAttReq;

public class StuAttAdapter extends L_BaseAttAdapter<StuAttDetail, StuAttReq> {

    public StuAttAdapter(StuAttReq request, PullToRefreshListView listView) {
        super(request, listView);
    }

    public StuAttAdapter(StuAttReq request, PullToRefreshListView listView,
            DataSetNotifier dataSetNotifier) {
        super(request, listView, dataSetNotifier);
        refreshPage();
    }

    @Override
    public void initView(final AttHolder holder, int pos, View convertView, ViewGroup parent,
            StuAttDetail it) {
        // A null record is bound as an empty StuAttDetail, so the base binding and the getters
        // below always have an object.
        if (it == null) {
            it = new StuAttDetail();
        }

        super.initView(holder, pos, convertView, parent, it);
        
        // An empty relate name shows a red placeholder, and a set one shows the name in grey;
        // Html.fromHtml turns the font tags into coloured text.
        String inRelate = TextUtils.isEmpty(it.getInRelate()) ? "<font color=\"#EA0000\">接送人: - - </font>"
                : String.format("<font color=\"#b3b3b3\">接送人: %s</font>", it.getInRelate());
        String outRelate = (TextUtils.isEmpty(it.getOutRelate()) ? "<font color=\"#EA0000\">接送人: - - </font>"
                : String.format("<font color=\"#b3b3b3\">接送人: %s</font>", it.getOutRelate()));
        holder.parent1.setText(Html.fromHtml(inRelate));
        holder.parent2.setText(Html.fromHtml(outRelate));

    }

}
