/*
 * Same blog list as MyBlogAdapter with no count listener, differing only in the offset used to map
 * a clicked row to its post.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.request.MyBlogReq;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;

public class MyBlogAdapter2 extends MyBlogAdapter {
    public MyBlogAdapter2(MyBlogReq request, PullToRefreshListView listView, Context context) {
        super(request, listView, context, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offset of 1 instead of the parent's 2, so list position 1 opens item 0.
        BlogDetActivity._startActivity((Activity) context, getItem(position - 1).getId());
    }
}
