/*
 * Searches the class list by name. getBuffData returns null and fills the buffer later: it loads a
 * cached response from the request database when one exists, and otherwise starts the network
 * request, with onParseSuccess passing the classes to setBuffList. search() picks a match rule
 * from the shape of the key, filters the buffer into dataList and sorts the matches with
 * PinyinComparator2. Rows are plain TextViews built in code with a class drawable on the left.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.Result2;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.ClassesReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.util.PingYinUtil;
import com.almetor.babysafety_teacher.util.comparator.PinyinComparator2;

import java.util.List;
import java.util.regex.Pattern;

public class ClaSrchAdapter extends SearchAdapter<ClassInfo,ClaSrchAdapter.Holder>
    implements OnParseObserver<List<ClassInfo>>{

    private Drawable drawable;
    private PinyinComparator2 comparator;

    public ClaSrchAdapter(Context context, ListView listView) {
        super(context);
        // Bounds are set here because setCompoundDrawables draws a drawable only at the bounds it
        // already has.
        drawable = context.getResources().getDrawable(R.drawable.class_receiver_bg);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        comparator = new PinyinComparator2();
        listView.setAdapter(this);
    }

    @Override
    public List<ClassInfo> getBuffData(Object o) {
        BaseRequest<Result2<List<ClassInfo>>> baseRequest = new ClassesReq(this);
        // The cache is looked up by the request's complete URL; an empty result means nothing is
        // cached and the network is used.
        String e = DataBaseFactory.getInstance().getRequestDbHelper().getRequestTbHandler()
                .getQueryData2(baseRequest.getCompleteUrl());
        if (TextUtils.isEmpty(e)) {
            baseRequest.startRequest();
        }
        else
            baseRequest.loadLocalData(e);
        return null;
    }

    @Override
    public void onParseSuccess(List<ClassInfo> data) {
        setBuffList(data);
    }

    @Override
    public View getRawView(Context context) {
        AppManager appManager = AppManager.getInstance();
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(
                8 * appManager.getPadding(),
                8 * appManager.getPadding(),
                8 * appManager.getPadding(),
                8 * appManager.getPadding()
                        );
        textView.setCompoundDrawablePadding(appManager.getPadding() * 5);
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(8 * appManager.getPadding());
        return textView;
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.classTv = (TextView) view;
        return holder;
    }

    @Override
    public void initView(Holder holder, int location, View reuse,
                            ViewGroup parent, ClassInfo classInfo) {
        if (classInfo == null)
            classInfo = new ClassInfo();
        holder.classTv.setText(classInfo.getName() == null ? "" : classInfo.getName());
    }

    @Override
    public void search(String key) {
        List<ClassInfo> buff = getBuffList();
        if (buff == null)
            return;
        // key must not be null; surrounding spaces are dropped before it is matched.
        key = key.trim();
        dataList.clear();
        // Key classes: "" gives -1, a key starting with a CJK ideograph gives 1, "302" gives 2,
        // "abc" gives 3, "a3" gives 4, and anything else, such as "a b", stays 0; cases 1, 4 and 0
        // all use the default rule.
        int judge = 0;
        if (TextUtils.isEmpty(key))
            judge = -1;
        if (key.matches("[\\u4E00-\\u9FA5].*"))
            judge = 1;
        else if (key.matches("\\d+"))
            judge = 2;
        else if (key.matches("[\\p{Alpha}]+"))
            judge = 3;
        else if (key.matches("[\\d\\p{Alpha}]+"))
            judge = 4;

        for (ClassInfo classInfo : buff) {
            switch (judge) {
                // An empty key leaves dataList empty and returns at the first element, before
                // sorting.
                case -1:
                    notifyDataSetChanged();
                    return;
                // A digits-only key is a plain substring test, with no regex.
                case 2:
                    if (classInfo.getName().contains(key))
                        dataList.add(classInfo);
                    break;
                // A letters-only key is safe to put into a regex unquoted; it matches
                // case-insensitively against the name or against the name's pinyin from
                // PingYinUtil.
                case 3:
                    if (classInfo.getName()
                            .matches(String.format(".*(?i:%s).*",key)))
                        dataList.add(classInfo);
                    else {
                        String pingYin = PingYinUtil.getPingYin(classInfo.getName());
                        if (pingYin.matches(String.format(".*(?i:%s).*"
                                ,key)))
                            dataList.add(classInfo);
                    }
                    break;
                // Pattern.quote makes characters such as "(" or "." literal, so the test is a
                // case-insensitive substring match.
                default:
                    if (classInfo.getName()
                            .matches(String.format(".*(?i:%s).*",Pattern.quote(key))))
                        dataList.add(classInfo);
                    break;
            }
        }
        // Matches are ordered with the key passed to the comparator before the redraw.
        comparator.sort(key, dataList);
        notifyDataSetChanged();
    }

    static class Holder {
        TextView classTv;
    }
}
