/*
 * Filters a buffered list of people against a typed keyword and shows matching rows with avatar,
 * name and phone. search picks a match rule from the keyword's shape, copies matches from
 * getBuffList into the rows and sorts them through PinyinComparator2. initView reads that
 * comparator's keyword to color the matched part of each phone number. The constructor attaches
 * the adapter and its click listener to the given ListView.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.SearchListener;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.util.PingYinUtil;
import com.almetor.babysafety_teacher.util.comparator.PinyinComparator2;

import java.util.List;
import java.util.regex.Pattern;

public abstract class BaseSearchAdapter<T extends SearchListener> extends SearchAdapter<T, BaseSearchAdapter.Holder> implements AdapterView.OnItemClickListener {

    static class Holder {
        ImageView avatar;
        TextView name, phone;
    }

    private ForegroundColorSpan colorSpan;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private PinyinComparator2 pinyinComparator;

    public BaseSearchAdapter(Context context, ListView list) {
        this(context, list, null);
    }

    public BaseSearchAdapter(Context context, ListView list, Object condition) {
        super(context, null, condition);
        colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.title_bar_color));
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp()).//
                showImageOnLoading(R.drawable.default_avatar2).showImageOnFail(R.drawable.default_avatar2).//
                cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        pinyinComparator = new PinyinComparator2();

        list.setOnItemClickListener(this);
        list.setAdapter(this);
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.search_item_layout, null);
    }

    @Override
    public Holder initHolder(View convertView) {
        Holder view = new Holder();

        view.avatar = (ImageView) convertView.findViewById(R.id.left_image_text_id);
        view.name = (TextView) convertView.findViewById(R.id.common_name_text_id);
        view.phone = (TextView) convertView.findViewById(R.id.common_phone_id);

        return view;
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, T item) {
        imageLoader.displayImage((item.getAvatar() == null ? "" : item.getAvatar()), holder.avatar, options);
        // Shows Name(Relation), with empty parentheses when the relation is null.
        holder.name.setText(item.getName() == null ? "" : String.format("%1$s(%2$s)", item.getName(), (item.getRelateName() == null ? "" : item.getRelateName())));

        String note = pinyinComparator.getKeyword();

        // For an all-digit keyword, the first occurrence in the phone is colored. Keyword 38 in
        // phone 13800 gives index 1 and a span from 1 to 3.
        if (note.matches("\\d+")) {// 是数字
            String phone = item.getPhone() == null ? "" : item.getPhone();
            SpannableString spanString = new SpannableString(phone);
            int index = phone.indexOf(note);
            if (index > -1) {
                spanString.setSpan(colorSpan, index, index + note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.phone.setText(spanString);
        } else {
            holder.phone.setText(item.getPhone() == null ? "" : item.getPhone());
        }
    }

    public abstract List<T> getBuffData(Object condition);

    public void search(String note) {
        List<T> buff = getBuffList();
        if (buff == null) {
            return;
        }
        // note must be non-null, or trim throws.
        note = note.trim();

        // Rows are cleared only after the buffer check, so a null buffer keeps the old rows while
        // an empty keyword leaves none.
        dataList.clear();
        int index = 0;
        // Match modes: -1 empty, 1 starts with a Chinese character, 2 digits only, 3 ASCII letters
        // only, 4 letters and digits, 0 anything else. An empty keyword fails every pattern, so it
        // stays -1.
        if (TextUtils.isEmpty(note)) {
            index = -1;
        } // 空

        if (note.matches("[\\u4E00-\\u9FA5].*")) {// 包含中文
            index = 1;
        } else if (note.matches("\\d+")) {// 是数字
            index = 2;
        } else if (note.matches("[\\p{Alpha}]+")) {// 字母
            index = 3;
        } else if (note.matches("[\\d\\p{Alpha}]+")) {// 数字和字母
            index = 4;
        }

        for (T item : buff) {
            switch (index) {
                // An empty keyword redraws on the first item and returns, leaving the list empty
                // and skipping the sort. With an empty buffer the loop never runs, and the sort
                // and redraw below still happen.
                case -1:
                    notifyDataSetChanged();
                return;
                case 0:
                case 1:
                case 4:
                    // Case-insensitive substring match on the name. Pattern.quote stops
                    // punctuation in mode 0 from acting as regex syntax.
                    if (item.getName().matches(String.format(".*(?i:%s).*", Pattern.quote(note)))) {
                        dataList.add(item);
                    }
                break;
                case 2:
                    // Digits match a substring of the name or the phone; for example, 138 finds
                    // any phone that contains 138.
                    if (item.getName().contains(note) //
                            || item.getPhone().contains(note)) {
                        dataList.add(item);
                    }
                break;
                case 3:
                    // Letters need no quoting. A row matches by its name ignoring case, or by the
                    // pinyin of the name, so zh finds names whose pinyin contains zh.
                    if (item.getName().matches(String.format(".*(?i:%s).*", note))) {
                        dataList.add(item);
                    } else {
                        String py = PingYinUtil.getPingYin(item.getName());
                        if (py.matches(String.format(".*(?i:%s).*", note))) {
                            dataList.add(item);
                        }
                    }
                break;
            }
        }
        pinyinComparator.sort(note, dataList);
        notifyDataSetChanged();
    }
}
