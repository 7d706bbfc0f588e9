/*
 * Adapter for picked images whose data list always ends with an add-image cell marked by TAG.
 * initView turns TAG into a drawable URI and loads every other entry as an image URI.
 * notifyDataSetChanged(list) replaces the paths, normalizes them to URIs, and appends TAG again,
 * but only within the limit. getPaths gives the paths without TAG.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseCusAdapter<String, ImageListAdapter.Holder> {
    /**
     * Sentinel for the add cell; an entry equal to "+" is always drawn as the add icon.
     */
    public static final String TAG = "+";
    private DisplayImageOptions options;

    private int limit;

    private ImageLoader loader;

    /**
     *
     * @param context
     * @param options 加载图片的配置选项
     */
    public ImageListAdapter(Context context, DisplayImageOptions options) {
        // Defaults to a limit of 9 images.
        this(context, options, 9);
    }

    /**
     *
     * @param context
     * @param options 加载图片的配置选项
     * @param limit 限制选取的图片数量
     */
    public ImageListAdapter(Context context, DisplayImageOptions options, int limit) {
        super(context);
        this.options = options;
        this.limit = limit;
        loader = ImageLoader.getInstance();
        // A new adapter shows only the add cell.
        dataList.add(TAG);
    }


    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
    }

    @Override
    public Holder initHolder(View view) {
        ImageListAdapter.Holder holder = new ImageListAdapter.Holder();
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        return holder;
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, String item) {
        loader.displayImage(TAG.equals(item) ? String.format("drawable://%d", R.drawable.add_image_icon) : item, holder.imageView, options);
    }


    /**
     * 通知Adapter刷新数据
     *
     * 但是不能以观察者模式来使用，因为存放数据集的集合对象是和Adapter是同一个；
     * 如果你的数据在与Adapter数据同集合发生改变后显式调用该方法，会导致数据的紊乱
     *
     * @param list
     */
    public void notifyDataSetChanged(List<String> list){
        if(list == null) return;
        // The limit counts real paths only: with limit 9, a list of 9 is accepted and the adapter
        // then holds 10 entries with TAG. A list of 10 shows the toast and leaves the data
        // unchanged.
        if(list.size() <= limit){
            this.dataList.clear();
            for(String path : list){
                dataList.add(path.startsWith("file://") || path.startsWith("http") ? path : String.format("file://%s", path));
            }

            this.dataList.add(TAG);
            notifyDataSetChanged();
        }else
            displayToast(String.format("最多只能选取%d张", limit));
    }

    /**
     * 获取集合
     * @return
     */
    public List<String> getPaths(){
        // Without TAG the adapter's own list is returned. With TAG a copy is returned, minus the
        // first TAG only.
        List<String> list = this.dataList;
        if(dataList.contains(TAG)){
            list = new ArrayList<String>();
            list.addAll(this.dataList);
            list.remove(TAG);
        }

        return list;
    }


    static class Holder{
        public ImageView imageView;
    }
}
