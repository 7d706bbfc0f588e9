/*
 * Binds a pull-to-refresh list of blog entries, each row showing avatar, name with relation,
 * message with faces substituted, an image set, a time and pass, no-pass, delete and select
 * controls. A click on a control reads the row's SelBlog from the view tag and sends a DelBlogReq,
 * or a ReviewBlogReq2 with code 3 or 2, using this adapter as the parse observer. onParseSuccess
 * then gets the entry id back in temp and removes that entry from dataList. A row tap opens
 * BlogDetActivity and an image tap opens ImageViewer3. getSelected reads the select flags that the
 * select control toggles.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.SelBlog;
import com.almetor.babysafety_teacher.request.DelBlogReq;
import com.almetor.babysafety_teacher.request.ReviewBlogReq2;
import com.almetor.babysafety_teacher.request.SeleBlogReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.widget.ImgSetView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChkBlogAdapter extends
        BaseSelAdapter<SelBlog, SeleBlogReq, ChkBlogAdapter.Holder>
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        ImgSetView.OnImgSelectListener, OnParseObserver2<Object>, OnFailSessionObserver2 {

    /**
     * The adapter registers itself as item click listener and as the list's adapter before calling
     * refreshPage(), so whatever refreshPage() fills is shown through this adapter.
     */
    public ChkBlogAdapter(SeleBlogReq seleBlogReq, PullToRefreshListView
            listView, Context context) {
        super(seleBlogReq, listView, context);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.check_blog_item,null);
    }

    /**
     * Runs once per inflated row, so click listeners are attached once and later binds only change
     * tags; the select control starts INVISIBLE until initView applies isShowSelect().
     */
    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.avatar = (ImageView) view.findViewById(R.id.common_avatar_id);
        holder.avatar.setOnClickListener(this);
        holder.name = (TextView)view.findViewById(R.id.user_name_id);
        holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
        holder.imgSetView = (ImgSetView) view.findViewById(R.id.image_set_view_id);
        holder.imgSetView.setOnImgSelectListener(this);
        holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
        holder.select = (TextView) view.findViewById(R.id.common_select_id);
        holder.select.setOnClickListener(this);
        holder.select.setVisibility(View.INVISIBLE);
        holder.pass = (TextView) view.findViewById(R.id.pass_id);
        holder.pass.setOnClickListener(this);
        holder.noPass = (TextView) view.findViewById(R.id.no_pass_id);
        holder.noPass.setOnClickListener(this);
        holder.delete = (TextView) view.findViewById(R.id.common_delete_id);
        holder.delete.setOnClickListener(this);
        view.findViewById(R.id.common_relative_layout_id).setVisibility(View.GONE);
        view.findViewById(R.id.like_comment_layout_id).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void initView(Holder holder, int location, View reuse,
                            ViewGroup parent, SelBlog selBlog) {
        // A null item is replaced with an empty SelBlog so the row can still be bound and tagged.
        if (selBlog == null)
            selBlog = new SelBlog();
        // Tags are reset on every bind so that a recycled row's buttons point at the entry now
        // shown; onClick depends on these tags alone.
        holder.avatar.setTag(selBlog);
        holder.content.setTag(selBlog);
        holder.pass.setTag(selBlog);
        holder.noPass.setTag(selBlog);
        holder.delete.setTag(selBlog);
        holder.select.setTag(selBlog);
        ImageLoader.getInstance().displayImage(selBlog.getAvatar()
                        == null ? "" : selBlog.getAvatar(), holder.avatar,
                AppManager.getInstance().getDefAvatarOp());
        // With user name "A" and relation "B" this shows "A(B)", with no relation just "A", and
        // with no user name an empty string, whatever the relation.
        holder.name.setText(
                selBlog.getUserName() == null ? "" :
                        String.format("%1$s%2$s",selBlog.getUserName(),
                                selBlog.getRelateName() == null ? "" :
                                        String.format("(%s)",selBlog.getRelateName()))
        );
        holder.content.setText(selBlog.getMessage() == null ?
                "" : FaceResource.changeTextToFace(context, selBlog.getMessage()));
        holder.imgSetView.updateImage(selBlog.getImageList(), AppManager.getInstance()
                .getDefLoaderOp(), selBlog.getBigImgLis());
        holder.time.setText(CusDateFormatter.getFormatterTime(selBlog.getTime()));
        holder.select.setSelected(selBlog.isSelected());
        // Visibility is applied on every bind, so toggling isShowSelect() and redrawing shows or
        // hides all select controls.
        holder.select.setVisibility(isShowSelect() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_delete_id:
                SelBlog selBlog = (SelBlog) view.getTag();
                if (selBlog == null)
                    break;
                // The context is passed as load observer only when it implements OnLoadObserver2,
                // otherwise null; a successful delete comes back through onParseSuccess.
                new DelBlogReq(selBlog.getId(), this, context instanceof OnLoadObserver2
                        ? (OnLoadObserver2) context : null, this);
                break;
            case R.id.common_select_id:
                SelBlog sel = (SelBlog) view.getTag();
                if (sel == null)
                    break;
                // Toggles the flag on the shared SelBlog and redraws; getSelected later reads
                // these flags.
                sel.setSelected(!sel.isSelected());
                notifyDataSetChanged();
                break;
            case R.id.pass_id:
            case R.id.no_pass_id:
                SelBlog select = (SelBlog) view.getTag();
                if (select == null)
                    break;
                // The pass button sends code 3 and the no-pass button code 2; both use this
                // adapter as parse and session-failure observer.
                new ReviewBlogReq2(select.getId(), view.getId() == R.id.pass_id ?
                        3 : 2, this, this, context instanceof OnLoadObserver2 ?
                        (OnLoadObserver2) context : null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions include header views, so the header count is subtracted; with one header,
        // position 3 maps to item 2.
        Blog blog = getItem(i - listView.getRefreshableView().getHeaderViewsCount());
        if (blog == null)
            return;
        // The context must be an Activity for this cast to succeed.
        BlogDetActivity._startActivity(Activity.class.cast(context),blog.getId());
    }

    @Override
    public void onFailSession(String s, int i, int i2, Object o) {

    }

    @Override
    public void selectImgAction(int pos, List<String> imgs) {
        // The image list is cast to ArrayList, so the ImgSetView must deliver an ArrayList.
        ImageViewer3._startActivity(context, pos, (ArrayList<String>) imgs);
    }

    @Override
    public void onParseSuccess(Object o, int requestId, Object temp) {
        switch (requestId) {
            case ReviewBlogReq2.HASH_CODE:
                displayToast("修改成功");
                // a reviewed blog is removed from the list like a deleted one
            case DelBlogReq.HASH_CODE:
                // temp carries the entry id; a null or negative id skips removal and also skips
                // the redraw.
                int removeId = temp == null ? -1 : (Integer) temp;
                if (removeId < 0)
                    break;
                // The iterator is used so an element can be removed during traversal; only the
                // first entry with the matching id is removed.
                Iterator<SelBlog> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    SelBlog selBlog = iterator.next();
                    if (removeId == selBlog.getId()) {
                        iterator.remove();
                        break;
                    }
                }
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Returns the ids of flagged entries as strings in list order, or an empty list when none are
     * flagged.
     */
    public List<String> getSelected() {
        List<String> selected = new ArrayList<>(dataList.size());
        for (SelBlog item : dataList) {
            if (item.isSelected()) {
                selected.add(String.valueOf(item.getId()));
            }
        }
        return selected;
    }

    /**
     * Caches the row's child views so initView does not look them up again on each bind.
     */
    static class Holder {
        ImageView avatar;
        TextView name;
        TextView content;
        ImgSetView imgSetView;
        TextView time;
        TextView select;
        TextView pass;
        TextView noPass;
        TextView delete;
    }
}
