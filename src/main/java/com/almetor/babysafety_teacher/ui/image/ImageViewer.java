/*
 * Full-screen pager that previews images and lets the user toggle each one's selection, up to a
 * cap. The caller supplies BigImgEntity items, a start position and the cap. ImageViewAdapter
 * holds the selection state, and the title-bar toggle follows the current page through
 * onPageSelected. Every exit hands adapter.getPaths() back under DefaultPhotoActivity.TAG3. The
 * confirm button uses COMPLETE_RESULT_CODE and cancel or back use CALLBACK_RESULT_CODE;
 * DefaultPhotoActivity merges the result into its selection.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.ImageViewAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.BigImgEntity;
import com.almetor.babysafety_teacher.ui.widget.HackyViewPager;
import com.almetor.babysafety_teacher.ui.window.ImageOverFlowWindow;

import java.util.ArrayList;

/**
 * 图片预览界面
 */


@HandleTitleBar(showBackBtn = true)
public class ImageViewer extends BaseFragmentActivity 
                          implements View.OnClickListener ,ViewPager.OnPageChangeListener{
    
    private ImageOverFlowWindow window;
    
    private HackyViewPager pager;
    
    private TextView confirm;
    
    private TextView  titleRight;
    
    public static final String TAG_POSITION = "position";
    
    public static final String TAG_PATHS = "paths";
    
    public static final String TAG_MAX_COUNT = "max_image_can_be_selected";
    
    public static void startActivity_(Activity context,int position,ArrayList<BigImgEntity> paths,int requestCode){
        // Uses a cap of 9.
        startActivity_(context, position, paths, requestCode, 9);
    }
    
    /**
     * The requestCode is echoed to the caller's onActivityResult.
     */
    public static void startActivity_(Activity context,int position,ArrayList<BigImgEntity> paths,int requestCode,int maxCount){
        Intent intent = new Intent(context,ImageViewer.class);
        intent.putExtra(TAG_POSITION, position);
        intent.putParcelableArrayListExtra(TAG_PATHS, paths);
        intent.putExtra(TAG_MAX_COUNT, maxCount);
        context.startActivityForResult(intent, requestCode);
    }
    
    private int maxCount;
    
    private ArrayList<BigImgEntity> paths;
    
    private ImageViewAdapter adapter;
    
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.image_view_layout);
        // App-wide padding unit, scaled below to enlarge the toggle's touch area.
        int padding = AppManager.getInstance().getPadding();
        pager = (HackyViewPager)findViewById(R.id.image_view_pager);
        confirm = (TextView) findViewById(R.id.right_text_view_id);
        titleRight = (TextView) findViewById(R.id.right_text_id);
        
        int position = getIntent().getIntExtra(TAG_POSITION, 0);
        maxCount = getIntent().getIntExtra(TAG_MAX_COUNT, 9);
        paths = getIntent().getParcelableArrayListExtra(TAG_PATHS);
        // Without paths, no listeners or adapter are set up.
        if(paths != null){
            Drawable drawable = getResources().getDrawable(R.drawable.photo_upper_right_selector);
            // Compound drawables need explicit bounds, so the drawable's minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleRight.setCompoundDrawables(null, null, drawable, null);
            
            confirm.setOnClickListener(this);
            titleRight.setPadding(padding*10, padding*3, padding*3, padding*10);
            titleRight.setOnClickListener(this);
            // position must be a valid index into paths; the toggle starts in that image's
            // selection state.
            titleRight.setSelected(paths.get(position).isSelected());
            findViewById(R.id.cancel_btn).setOnClickListener(this);
            adapter = new ImageViewAdapter(this,pager,paths);
            // Passing false jumps straight to the page without the scroll animation.
            pager.setCurrentItem(position, false);
            pager.setOnPageChangeListener(this);
            // The label shows the selected count; for example, 3 selected entities among those
            // passed give 3.
            confirm.setText(String.format("完成(%d)", adapter.getSelectedCount()));
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The top bar is set to opaque black each time the screen becomes visible.
        findViewById(R.id.top_bar).setBackgroundColor(0xff000000);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_text_view_id:
            setResult(DefaultPhotoActivity.COMPLETE_RESULT_CODE,new Intent().putParcelableArrayListExtra(DefaultPhotoActivity.TAG3, adapter.getPaths()));
            finish();
            break;
        case R.id.cancel_btn:
            setResult(DefaultPhotoActivity.CALLBACK_RESULT_CODE,new Intent().putParcelableArrayListExtra(DefaultPhotoActivity.TAG3, adapter.getPaths()));
            finish();
            break;
        case R.id.right_text_id:
            // Blocks only additions: with maxCount 9 and 9 selected, tapping the toggle on an
            // unselected page shows the overflow window, while tapping it on a selected page still
            // deselects it.
            if(!titleRight.isSelected() && adapter.getSelectedCount() >= maxCount){
                // The window is built once and reused.
                if(window == null){
                    window = new ImageOverFlowWindow(this,getMaxCount());
                }
                window.showAtTop(this);
            }else{
                // The toggle flips first, then the adapter updates the current item's state and
                // the count is redrawn.
                titleRight.setSelected(!titleRight.isSelected());
                if(pager != null){
                    if(adapter != null){
                        adapter.changeCurrentState(pager.getCurrentItem());
                        confirm.setText(String.format("完成(%d)", adapter.getSelectedCount()));
                    }
                }
            }
            break;
        }
    }
    
    

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would receive
        // no data.
        setResult(DefaultPhotoActivity.CALLBACK_RESULT_CODE,new Intent().putParcelableArrayListExtra(DefaultPhotoActivity.TAG3, adapter.getPaths()));
        super.onBackPressed();
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    @Override
    public void onPageSelected(int position) {
        // Keeps the toggle in step with the selection state of the page now shown.
        titleRight.setSelected(adapter.getCurSelectState(position));
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the decoded bitmaps held in Universal Image Loader's memory cache when the screen
        // stops.
        ImageLoader.getInstance().clearMemoryCache();
    }
    
    
    public int getMaxCount(){
        return maxCount;
    }
}
