/*
 * Lets the user pick images from one default device folder and hands the chosen file paths back to
 * the activity that started it. The caller passes paths that are already selected and a cap. A
 * background task loads the folder's images into a grid, whose adapter reports taps through
 * onSelectAction. buffList is the one selection state shared by grid taps, the clear action, the
 * preview screen's results and the final reply. Preview opens ImageViewer for a result, and the
 * returned entities are merged into buffList before the screen either refreshes its counts or
 * finishes with RESULT_OK and the paths under "image_fetch_tag".
 */
package com.almetor.babysafety_teacher.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnSelectListener;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.DefaultPhotoAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.BigImgEntity;
import com.almetor.babysafety_teacher.bean.Image;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar (showBackBtn = true,showRightText = R.string.text_select_nothing,showTitleText = R.string.choose_photo_folder)
public class DefaultPhotoActivity extends BaseFragmentActivity
        implements View.OnClickListener,OnSelectListener {

    // Serves both as the request code this activity is started with and as the result code
    // ImageViewer returns on cancel or back; COMPLETE_RESULT_CODE is ImageViewer's result code
    // when the user confirms there.
    public static final int CALLBACK_RESULT_CODE = 101;
    public static final int COMPLETE_RESULT_CODE = 102;
    // Request code for the ImageViewer preview, matched in onActivityResult.
    public static final int DETAIL_REQUEST_CODE = 100;
    
    private GridView gridView;

    // Intent keys: TAG3 carries BigImgEntity results back from ImageViewer, TAG the optional image
    // list, TAG2 the preselected paths and TAG4 the selection cap.
    public static final String TAG3 = "view_detail_callback_tag";
    public static final String TAG ="folder_element_list";
    public static final String TAG2 = "selected_list_tag";
    public static final String TAG4 = "max_image_count_tag";
    
    
    // Paths currently selected, in selection order; a path appears at most once because every
    // addition checks contains first.
    private ArrayList<String> buffList = new ArrayList<String>();
    
    // Selection cap read from TAG4, defaulting to 9 when absent.
    protected int imgCount = 0;
    
    // Images of the shown folder; the background load replaces it, and isShowCacel treats null as
    // empty.
    private ArrayList<Image> list = new ArrayList<Image>();
    
    private TextView confirm,preview,rightText;
    
    // Uses a cap of 9.
    public static void startActivity_(Context context,ArrayList<String> selectedList){
        startActivity_(context, selectedList, 9);
    }
    
    // The context must be an Activity, since the cast is needed to start for a result; the reply
    // arrives with request code CALLBACK_RESULT_CODE.
    public static void startActivity_(Context context,ArrayList<String> selectedList,int maxCount){
        ((Activity)context).startActivityForResult(new Intent(context,DefaultPhotoActivity.class).
                        putStringArrayListExtra(TAG2, selectedList).putExtra(TAG4, maxCount),
                        CALLBACK_RESULT_CODE);
    }
    
    private DefaultPhotoAdapter adapter;
    
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.photo_album);
        confirm = (TextView) findViewById(R.id.image_right_text_view_id);
        preview = (TextView) findViewById(R.id.image_left_text_view_id);
        rightText = (TextView) findViewById(R.id.right_text_id);
        confirm.setOnClickListener(this);
        preview.setOnClickListener(this);
        rightText.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.photo_album_grid_view);
        
        // May be null when the extra is absent; isShowCacel replaces null with an empty list.
        list = getIntent().getParcelableArrayListExtra(TAG);
        imgCount = getIntent().getIntExtra(TAG4, 9);
        // Requires a non-null list under TAG2, since addAll rejects null; the elements are copied,
        // so later edits to buffList leave the caller's list object unchanged.
        buffList.addAll(getIntent().getStringArrayListExtra(TAG2));
        // The label shows how many paths are selected; for example, two preselected paths give a
        // count of 2.
        confirm.setText(String.format("添加(%d)", buffList.size()));
        
        
        // Loading runs off the main thread; the grid adapter is created only in onPostExecute, and
        // only when images were found.
        new DefaultPhotoTask().execute();
    }
    
    private class DefaultPhotoTask extends AsyncTask<Void,Integer,List<Image>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused across runs; show is skipped if it is already
            // visible.
            if(loadingDialog == null){
                loadingDialog =new LoadingDialog(DefaultPhotoActivity.this);
            }
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        @Override
        protected List<Image> doInBackground(Void... params) {
            // Queries the media store on the worker thread; the result is an empty list when no
            // default folder has images.
            List<Image> images = ImageDataUtil.getInstance().getDefaultImages();
            return images;
        }
        
        @Override
        protected void onPostExecute(List<Image> result) {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            if(result != null && result.size() != 0){
                // The cast holds because getDefaultImages returns an ArrayList on every path.
                list = (ArrayList<Image>) result;
                ((TextView)findViewById(R.id.text_title_id)).setText(list.get(0).getBucketDisplayName());
                adapter = new DefaultPhotoAdapter(DefaultPhotoActivity.this, gridView, list,DefaultPhotoActivity.this);
            }
            // Runs even when nothing loaded, so the clear text and the preview button reflect the
            // preselected paths against the current list.
            isShowCacel();
        }
    } 
    private LoadingDialog loadingDialog;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        buffList.clear();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_left_text_view_id:
            // The preview starts at the first entry of the adapter's selected list; the reply
            // comes back through onActivityResult with DETAIL_REQUEST_CODE.
            ImageViewer.startActivity_(this, 0,adapter.getSelList(),DETAIL_REQUEST_CODE);
            break;
        case R.id.image_right_text_view_id:
            // Returns the live selection under "image_fetch_tag".
            setResult(RESULT_OK,new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
            finish();
            break;
        case R.id.right_text_id:
            buffList.removeAll(adapter.getDataList());
            // Removes only the paths of images in this grid, so selections from other folders
            // survive; the count, the clear text and the preview button are then reset to the
            // no-selection state.
            for(BigImgEntity bigImgEntity:adapter.getDataList()){
                buffList.remove(bigImgEntity.getData());
            }
            adapter.notifyDataSetChanged();
            confirm.setText(String.format("添加(%d)", buffList.size()));
            rightText.setVisibility(View.INVISIBLE);
            preview.setEnabled(false);
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        
        case DETAIL_REQUEST_CODE:
            switch (resultCode) {
            case CALLBACK_RESULT_CODE:
            case COMPLETE_RESULT_CODE:
                // Unselected entities are removed from the selection and selected ones are
                // appended once; for example, selection [a, b] with results a off and c on becomes
                // [b, c].
                ArrayList<BigImgEntity> detailPath = data.getParcelableArrayListExtra(TAG3);
                if(detailPath != null){
                    for(BigImgEntity bigImgEntity:detailPath){
                        String path = bigImgEntity.getData();
                        if(!bigImgEntity.isSelected()){
                            buffList.remove(path);
                            continue;
                        }
                        if(!buffList.contains(path)){
                            buffList.add(path);
                        }
                    }
                    // Confirming in the viewer also finishes this screen with the merged paths;
                    // cancel or back only refreshes the label and the grid.
                    if(resultCode == COMPLETE_RESULT_CODE){
                        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
                        finish();
                    }else{
                        confirm.setText(String.format("添加(%d)", buffList.size()));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSelectAction(String path) {
        // Toggles a path: a tap on a selected image deselects it, and any other tap appends it.
        if(buffList.contains(path)){
            buffList.remove(path);
        }else{
            buffList.add(path);
        }
        confirm.setText(String.format("添加(%d)", buffList.size()));
        // Rechecks whether any shown image is still selected.
        isShowCacel();
    }
    
    // Returns the live list, not a copy, so edits by callers change the selection.
    public List<String> getBuffList(){
        return buffList;
    }
    
    
    public int getImgCount(){
        return imgCount;
    }
    
    // Shows the clear text and enables preview only when at least one image of the current list is
    // in buffList; for example, selected paths that all come from another folder leave both hidden
    // and disabled.
    private void isShowCacel(){
        boolean isCurrent = false;
        if(list == null){
            list = new ArrayList<Image>();
        }
        for(Image image : list){
            if(buffList.contains(image.getData())){
                isCurrent = true;
                break;
            }
        }
        rightText.setVisibility(isCurrent?View.VISIBLE:View.INVISIBLE);
        preview.setEnabled(isCurrent);
    }
}
