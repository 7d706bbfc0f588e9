/*
 * Shows a list of remote image paths as full-size, zoomable pages in a ViewPager, and lets the
 * user copy the shown picture into a save folder. The constructor inflates one page view per path
 * up front, attaches itself to the pager and jumps to the requested path. instantiateItem reuses
 * those views, seeds each one with a drawable from the shared image-view list when that list is
 * non-empty, and asks ImageLoader for the full-size image while a spinner shows. Tapping the
 * download icon finds the image in the disk cache or, failing that, the memory cache, copies it on
 * a background thread, and reports to the handler, which triggers a media scan and a toast.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.ui.window.SavePicWindow;
import com.almetor.babysafety_teacher.util.FileUtil;
import com.almetor.babysafety_teacher.util.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RemoteImgAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener,
		View.OnLongClickListener, View.OnClickListener
{
	/**
	 * Created lazily on the first long click and reused after that.
	 */
	private SavePicWindow window;
	/**
	 * Bundle key under which the copy thread passes the saved file's full path to the handler.
	 */
	public static final String FILE_NAME_TAG = "saved_file_name_tag";
	/**
	 * Handler message codes: the success message carries the file-name bundle, and the failure
	 * message is sent empty.
	 */
	public static final int NOTIFY_SUCCESS_TAG = 1;
	public static final int NOTIFY_FAIL_TAG = -1;

	private Context context;
	private ViewPager pager;
	/**
	 * The adapter keeps its own copy of the caller's paths, so adding to or removing from the
	 * caller's list later does not change the page count.
	 */
	private List<String> list = new ArrayList<String>(); // 数据来源
	/**
	 * One pre-inflated page per path, indexed like list; instantiateItem and destroyItem add and
	 * remove these same views rather than creating new ones.
	 */
	private List<View> views; // 子页面列表

	private DisplayImageOptions options;

	/**
	 * Shared list from AppManager, read by page position in instantiateItem. When it is non-empty,
	 * it must have at least as many entries as list, with matching indexes.
	 */
	private List<ImageView> imageViews = null;

	/**
	 * 实例化RemoteImgAdapter
	 * 
	 * @param context
	 *            上下文
	 * @param pager
	 *            设置Adapter的ViewPager
	 * @param list
	 *            图片路径列表
	 * @param currPath
	 *            当前显示的图片
	 */
	public RemoteImgAdapter(Context context, ViewPager pager, List<String> list, String currPath)
	{
		this.context = context;
		this.pager = pager;
		imageViews = AppManager.getInstance().getImageViews();
		// When the shared image-view list has entries, the small-picture loader options are cloned
		// instead of the default ones; both variants force ARGB_8888 decoding.
		if (imageViews == null || imageViews.size() < 1)
		{
			options = new DisplayImageOptions.Builder()
					.cloneFrom(AppManager.getInstance().getDefLoaderOp())
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		} else
		{
			options = new DisplayImageOptions.Builder()
					.cloneFrom(AppManager.getInstance().getSmallPICLoaderOp())
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}

		this.list.addAll(list);

		// 把要显示的View集合构建起来
		views = new ArrayList<View>(this.list.size());
		for (int i = 0; i < this.list.size(); i++)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.image_sub_viewer, null); // 布局就是图片展示区域
			views.add(view);
		}
		// An offscreen limit equal to the item count keeps every page attached once it is created,
		// so the pager does not destroy and re-instantiate pages while swiping.
		pager.setOffscreenPageLimit(list.size());
		// The adapter is set before setCurrentItem so that the pager already knows how many items
		// exist when it moves.
		pager.setAdapter(this); // 给ViewPager设置Adapter 数据由当前对象负责管理
		if (!TextUtils.isEmpty(currPath)) // 定位到当前要显示的图片
		{
			// An unknown path falls back to the first page. For example, with paths [a, b, c],
			// currPath "b" opens page 1 and "x" opens page 0.
			int index = list.indexOf(currPath);
			if (index == -1)
				index = 0;
			pager.setCurrentItem(index);
		}
	}

	/**
	 * Same as the four-argument form with no current path, so the pager stays on its default page.
	 */
	public RemoteImgAdapter(Context context, ViewPager pager, List<String> list)
	{
		this(context, pager, list, null);
	}

	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page View itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * 初始化指定位置的页面，加载去掉缩略图后缀的大图
	 */
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View v = views.get(position);
		// The same pre-inflated view is added each time; destroyItem only detaches it, and the
		// views list keeps owning it.
		container.addView(views.get(position));
		PhotoView imageView = (PhotoView) v.findViewById(R.id.big_image_photo_view);
		ImageView downloadView = (ImageView) v.findViewById(R.id.im_download);
		final ProgressBar bar = (ProgressBar) v.findViewById(R.id.loading);
		// The loading animation is sized to its minimum bounds before it becomes the spinner's
		// indeterminate drawable.
		Drawable d = context.getResources().getDrawable(R.anim.anim_loading);
		if (d != null)
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		bar.setIndeterminateDrawable(d);
		imageView.setOnPhotoTapListener(this);
		downloadView.setOnClickListener(this);
		// The "_150_150" marker is removed to get the full-size address; for example,
		// ".../a_150_150.jpg" becomes ".../a.jpg".
		String url = list.get(position).replace("_150_150", "");
		// The drawable already held by the shared list at the same position is shown as a
		// placeholder until the full image arrives.
		if (imageViews != null && imageViews.size() > 0)
		{
			Drawable dra = imageViews.get(position).getDrawable();
			imageView.setImageDrawable(dra);
		}
		// The listener only toggles the spinner: it becomes visible when loading starts and is
		// hidden on completion or failure.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				super.onLoadingStarted(imageUri, view);
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				super.onLoadingFailed(imageUri, view, failReason);
				bar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
				bar.setVisibility(View.GONE);
			}
		});
		// The full-size URL is stored as a tag so the click and long-click handlers can recover it
		// from the view they receive.
		imageView.setTag(url);
		downloadView.setTag(url);
		return v;
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(views.get(position));
	}

	public int getItemPosition(Object object)
	{
		// PagerAdapter's default reports every page as unchanged, so existing pages are not
		// re-created after notifyDataSetChanged.
		return super.getItemPosition(object); // 恢复使用原来的机制
	}

	/**
	 * 得到当前要显示的路径
	 */
	public String getCurrentPath()
	{
		// Returns the path as given, including any thumbnail marker, not the stripped URL. It
		// throws if the pager's current item is outside list.
		return (list.get(pager.getCurrentItem()));
	}

	/**
	 * 得到指定位置Item的路径
	 */
	public String getItemPath(int position)
	{
		String path = "";
		// Out-of-range positions yield an empty string instead of throwing.
		if (position >= 0 && position < list.size())
		{
			path = list.get(position);
		}
		return path;
	}

	@Override
	public void onPhotoTap(View view, float x, float y)
	{
		// A tap on the photo acts like Back when the context is an Activity; otherwise it does
		// nothing.
		if (context instanceof Activity)
		{
			((Activity) context).onBackPressed();
		}
	}


	@Override
	public boolean onLongClick(View v)
	{
		// The context must be an Activity for the cast below. Returning false leaves the
		// long-click event unconsumed.
		v.clearFocus();
		if (window == null)
		{
			window = new SavePicWindow(context);
		}
		window.showAtTop((Activity) context, v.getTag().toString());
		return false;
	}
	@Override
	public void onClick(View v)
	{
		// This is the full-size URL set as the tag in instantiateItem.
		String url = (String) v.getTag();
		downloadPhoto(url);
	}
	private void downloadPhoto(final String url)
	{
		// The disk cache is tried first. If no file is found there, the first memory-cached bitmap
		// for the URL is written to the image cache directory, named with the current millisecond
		// time plus ".jpg". If neither cache has the image, a toast is shown and nothing is saved.
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		final File targetF;
		if(file == null || !file.exists()){
			List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			if(bitmaps == null || bitmaps.size() == 0){
				Toast.makeText(context, "查找图片失败", Toast.LENGTH_SHORT).show();
				return;
			}else{
				file = FileUtil.saveBitmap(Constant.SD_IMG_CACHE, bitmaps.get(0), System.currentTimeMillis() + ".jpg");
				bitmaps.clear();
			}
		}
		targetF = file;
		// The destination folder is created before the copy thread starts, so the copy has a
		// directory to write into.
		File destDirectory = new File(Constant.SD_CHAT_SAVE_IMG);
		if(!destDirectory.exists()){
			destDirectory.mkdirs();
		}
		// The copy runs off the calling thread; toasts and the broadcast are left to the handler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The destination name is the lowercase MD5 of the source file path, so the
					// same source file always maps to the same saved name.
					String destFileName = Constant.SD_CHAT_SAVE_IMG + MD5.getDigest2Low(targetF.getPath()) + ".jpg";// 32位小写
					FileUtil.CopyFile(targetF, new File(destFileName));
					Bundle bundle = new Bundle(1);
					bundle.putString(FILE_NAME_TAG, destFileName);
					Message message = new Message();
					message.setData(bundle);
					message.what = NOTIFY_SUCCESS_TAG;
					handler.sendMessage(message);
				} catch (IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(NOTIFY_FAIL_TAG);
				}
			}
		}).start();

	}
	/**
	 * A Handler built without a Looper argument runs on the thread that constructs the adapter, so
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case NOTIFY_SUCCESS_TAG:
				{
					String destFileName= msg.getData().getString(FILE_NAME_TAG);
					if(!TextUtils.isEmpty(destFileName))
					{
						// The media-scanner broadcast makes the gallery index the newly copied
						// file.
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFileName)));
						Toast.makeText(context, String.format("已保存在%s", destFileName), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case NOTIFY_FAIL_TAG:
				{
					Toast.makeText(context, "复制图片失败", Toast.LENGTH_SHORT).show();
				}
				break;
				default:
				break;
			}
		}
	};
}
