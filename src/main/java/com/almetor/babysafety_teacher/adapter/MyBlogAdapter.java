/*
 * Pages the user's own blog posts from MyBlogReq into a pull-to-refresh list; each row shows a
 * date, an image grid, the message text passed through FaceResource.changeTextToFace, an image
 * count and a review state. The constructor sets the empty-state text and count listener, wires
 * the click and selector, attaches itself and asks for the first page. Row clicks open
 * BlogDetActivity for the post, and image taps open ImageViewer3 at the tapped index.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.MyBlog;
import com.almetor.babysafety_teacher.request.MyBlogReq;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.widget.FourImgView;
import com.almetor.babysafety_teacher.ui.widget.ImgSetView;

import java.util.ArrayList;
import java.util.List;

public class MyBlogAdapter extends PageReqAdapter<MyBlog, MyBlogReq, MyBlogAdapter.Holder> implements AdapterView.OnItemClickListener, ImgSetView.OnImgSelectListener {

    /**
     * Handed to the image grid when a post has no image list, so updateImage never receives null.
     */
    private List<String> emptyList = new ArrayList<>(0);
    /**
     * One span instance is shared by all rows; 2.0f doubles the text size of the range it covers.
     */
    private RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);

    public MyBlogAdapter(MyBlogReq request, PullToRefreshListView listView, Context context, OnDataCountListener listener) {
        super(request, listView, context);
        setNoDataText(context.getString(R.string.text_no_data_blog));
        setOnCountListener(listener);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.my_blog_item, null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
        holder.fourImgView = (FourImgView) view.findViewById(R.id.four_image_id);
        holder.fourImgView.setOnImgSelectListener(this);
        holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
        holder.count = (TextView) view.findViewById(R.id.image_count_id);
        holder.state = (TextView) view.findViewById(R.id.verify_state_id);
        // One builder per row view, cleared and refilled on each bind instead of creating a new
        // one.
        holder.ssb = new SpannableStringBuilder();
        return holder;
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, MyBlog myBlog) {
        if (myBlog == null) myBlog = new MyBlog();
        holder.ssb.clear();
        // %td gives the day of month as two digits with a leading zero and %<tB reuses the same
        // argument for the full month name, e.g. the 5th of a month yields "05" followed by that
        // month's name.
        holder.ssb.append(String.format("%td%<tB", myBlog.getTime()));
        // Because the day is always two digits, the span over 0 to 2 enlarges exactly the day
        // number.
        holder.ssb.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.time.setText(holder.ssb);

        holder.fourImgView.updateImage(myBlog.getImageList() == null ? emptyList : myBlog.getImageList(),
                AppManager.getInstance().getDefLoaderOp(), myBlog.getBigImgLis());

        // The grid is hidden when the image list is null or empty, and the count label below
        // follows the same rule.
        holder.fourImgView.setVisibility(((myBlog.getImageList() == null ? false : myBlog.getImageList().size() >= 1)) ?
                View.VISIBLE : View.GONE);

        holder.content.setText(myBlog.getMessage() == null ? "" :
                FaceResource.changeTextToFace(context, myBlog.getMessage()));

        holder.count.setText(String.format("共%d张", myBlog.getImageList() == null ? 0 : myBlog.getImageList().size()));
        holder.count.setVisibility(((myBlog.getImageList() == null ? false : myBlog.getImageList().size() >= 1)) ?
                View.VISIBLE : View.GONE);

        // State 2 and state 1 each get their own label and color; every other value, 0 included,
        // falls through to the third label and the pass color.
        holder.state.setText(myBlog.getState() == 2 ? "不通过" : (myBlog.getState() == 1 ? "待审核" : "已通过"));
        holder.state.setTextColor(myBlog.getState() == 2 ? context.getResources().getColor(R.color.no_pass_color) :
                (myBlog.getState() == 1 ? context.getResources().getColor(R.color.authstr_color) :
                        context.getResources().getColor(R.color.pass_color)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 2 from the list position to reach the data index; MyBlogAdapter2 overrides
        // this with an offset of 1.
        BlogDetActivity._startActivity((Activity) context, getItem(position - 2).getId());
    }

    @Override
    public void selectImgAction(int pos, List<String> sourceList) {
        // ImageViewer3 takes an ArrayList, so the grid's list is cast to one.
        ImageViewer3._startActivity(context, pos, (ArrayList<String>) sourceList);
    }

    static class Holder {
        TextView time;
        FourImgView fourImgView;
        TextView content;
        TextView count;
        TextView state;
        SpannableStringBuilder ssb;
    }
}
