/*
 * Fills class attendance rows on top of the base attendance adapter and loads the first page as
 * soon as it is built. Each row's two pickup lines are rendered from HTML: the relate names in
 * grey, or a red dash placeholder when a name is empty.
 */
package com.almetor.babysafety_teacher.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.holder.AttHolder;
import com.almetor.babysafety_teacher.bean.ClasAtt;
import com.almetor.babysafety_teacher.request.ClasAttReq;

public class L_ClasAttAdapter extends L_BaseAttAdapter<ClasAtt, ClasAttReq>{
    
    public L_ClasAttAdapter(ClasAttReq clasAttReq, PullToRefreshListView listView) {
        this(clasAttReq, listView, null);
    }
    
    public L_ClasAttAdapter(ClasAttReq clasAttReq, PullToRefreshListView listView, DataSetNotifier dataSetNotifier) {
        super(clasAttReq, listView, dataSetNotifier);
        refreshPage();
    }
    
    @Override
    public void initView(AttHolder holder, int position, View convertView, ViewGroup parent, ClasAtt object) {
        super.initView(holder, position, convertView, parent, object);
        // parent1 shows the in relate and parent2 the out relate; Html.fromHtml turns the font
        // tags into coloured text.
        String parent1Text = TextUtils.isEmpty(object.getInRelate()) ? "<font color=\"#EA0000\">接送人: - - </font>" :
            String.format("<font color=\"#b3b3b3\">接送人: %s</font>", object.getInRelate());
        String parent2Text = TextUtils.isEmpty(object.getOutRelate()) ? "<font color=\"#EA0000\">接送人: - - </font>" :
            String.format("<font color=\"#b3b3b3\">接送人: %s</font>", object.getOutRelate());
        holder.parent1.setText(Html.fromHtml(parent1Text));
        holder.parent2.setText(Html.fromHtml(parent2Text));
    }
}
