/*
 * Lets the user pick images from one photo folder while keeping buffList, the running list of
 * selected image paths, which starts from the caller's selection and is returned when the user
 * confirms. PickPhotoTask loads the folder's images off the main thread and then builds the grid
 * adapter, passing this activity as its OnSelectListener so that onSelectAction toggles paths. The
 * preview button opens ImageViewer for a result, and onActivityResult merges the viewer's selected
 * and deselected states back into buffList. After each change, the "添加(n)" count and the deselect
 * and preview controls are refreshed from buffList.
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
import com.almetor.babysafety_teacher.adapter.DetailPicListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.BigImgEntity;
import com.almetor.babysafety_teacher.bean.Image;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showTitleText=R.string.choose_photo_folder,showRightText=R.string.text_select_nothing,showBackBtn=true)
public class PickPicActivity extends BaseFragmentActivity implements View.OnClickListener,OnSelectListener {
	public static final String TAG = "folder_element_list";
	public static final String TAG2 = "selected_list_tag";
	public static final String TAG3 = "view_detail_callback_tag";
	public static final String TAG4 = "max_image_count_tag";
	public static final String TAG5="folder_name";
	public static final String TAG6="folder_ID";
	public static final int DETAIL_REQUEST_CODE = 100;
	public static final int CALLBACK_RESULT_CODE = 101;
	public static final int COMPLETE_RESULT_CODE = 102;
	private TextView confirm;
	private TextView preview,rightText;
	private GridView gridView;
	private DetailPicListAdapter adapter;
	protected int imgCount=0;
	private ArrayList<String> buffList=new ArrayList<String>();
	private ArrayList<Image> list=new ArrayList<Image>();
	private LoadingDialog loadingDialog;
	
	/**
	 * Uses a default maximum of 9 images.
	 */
	public static void startActivity_(Context context,ArrayList<String> selectedList,String folderName,String folderID){
		startActivity_(context, selectedList, folderName, folderID,9);
	}
	/**
	 * The context is cast to Activity, so it must be one; the caller gets the selection back in
	 * the "image_fetch_tag" extra.
	 */
	public static void startActivity_(Context context,ArrayList<String> selectedList,String folderName,String folderID,int maxCount){
		((Activity)context).startActivityForResult(new Intent(context, PickPicActivity.class)
			.putStringArrayListExtra(TAG2, selectedList).putExtra(TAG4,maxCount)
			.putExtra(TAG5, folderName).putExtra(TAG6, folderID),CALLBACK_RESULT_CODE);
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.photo_album);
		confirm=(TextView)findViewById(R.id.image_right_text_view_id);
		preview=(TextView)findViewById(R.id.image_left_text_view_id);
		rightText=(TextView)findViewById(R.id.right_text_id);
		
		confirm.setOnClickListener(this);
		preview.setOnClickListener(this);
		rightText.setOnClickListener(this);
		
		gridView=(GridView)findViewById(R.id.photo_album_grid_view);
		// This value is replaced by the task's result in onPostExecute.
		list = getIntent().getParcelableArrayListExtra(TAG);
		imgCount=getIntent().getIntExtra(TAG4, 9);
		// Copies the caller's selection, so toggles change only this activity's list until a
		// result is set.
		buffList.addAll(getIntent().getStringArrayListExtra(TAG2));
		confirm.setText(String.format("添加(%d)",buffList.size()));
		
		String folderID=getIntent().getStringExtra(TAG6);
		// The grid adapter exists only after this task finishes, because onPostExecute creates it.
		new PickPhotoTask().execute(folderID);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reads the title on every start; a missing folder name shows as empty text.
		String title=getIntent().getStringExtra(TAG5);
		TextView textView=(TextView)findViewById(R.id.text_title_id);
		textView.setText(title==null?"":title);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		buffList.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			// Opens the viewer at index 0 with the adapter's selection; its result comes back
			// under DETAIL_REQUEST_CODE.
			ImageViewer.startActivity_(this, 0, adapter.getSelList(),DETAIL_REQUEST_CODE);
			break;
		case R.id.image_right_text_view_id:
			// Returns the whole selection, including paths picked in other folders.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
			finish();
			break;
		case R.id.right_text_id:
			// Deselects only this folder's images and leaves selections from other folders in
			// buffList, then hides the deselect and preview controls.
			buffList.removeAll(adapter.getDataList());
			for(BigImgEntity bigImgEntity:adapter.getDataList()){
				buffList.remove(bigImgEntity.getData());
			}
			adapter.notifyDataSetChanged();
			confirm.setText(String.format("添加(%d)", buffList.size()));
			rightText.setVisibility(View.INVISIBLE);
			preview.setEnabled(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DETAIL_REQUEST_CODE:
			switch(resultCode){
			// Both codes merge the viewer's states, but only COMPLETE_RESULT_CODE finishes the
			// activity.
			case CALLBACK_RESULT_CODE:
			case COMPLETE_RESULT_CODE:
				ArrayList<BigImgEntity> detailPath = data.getParcelableArrayListExtra(TAG3);
				if(detailPath!=null){
					for(BigImgEntity bigImgEntity:detailPath){
						String path=bigImgEntity.getData();
						// Unselected paths are removed, and selected ones are added once. For
						// example, buffList [a,b] with a returned unselected and c returned
						// selected becomes [b,c].
						if(!bigImgEntity.isSelected()){
							buffList.remove(path);
							continue;
						}else{
							if(!buffList.contains(path)){
								buffList.add(path);
							}
						}
					}
					if(resultCode==COMPLETE_RESULT_CODE){
						setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
						finish();
					}else{
						confirm.setText(String.format("添加(%d)",buffList.size()));
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onSelectAction(String path) {
		// Toggles the path, so a second tap on the same image undoes the first.
		if(buffList.contains(path))
			buffList.remove(path);
		else 
			buffList.add(path);
		confirm.setText(String.format("添加(%d)",buffList.size()));
		isShowCacel();
	}
	
	/**
	 * Returns the field itself rather than a copy, so callers who change it change the selection.
	 */
	public List<String> getBuffList() {
		return buffList;
	}
	/**
	 * Holds the limit passed in TAG4, which defaults to 9.
	 */
	public int getImgCount() {
		return imgCount;
	}
	public class PickPhotoTask extends AsyncTask<String, Integer, List<Image>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the dialog once and reuses it if the task runs again.
			if(loadingDialog==null){
				loadingDialog=new LoadingDialog(PickPicActivity.this);
			}
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
		
		@Override
		protected List<Image> doInBackground(String... params) {
			String folderID=params[0];
			// Runs on a worker thread, so it must not touch views.
			List<Image> images=ImageDataUtil.getInstance().getImageOfFolder(folderID);
			return images;
		}
		@Override
		protected void onPostExecute(List<Image> result) {
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// The cast requires getImageOfFolder to return an ArrayList.
			list=(ArrayList<Image>)result;
			adapter=new DetailPicListAdapter(PickPicActivity.this, gridView,list , PickPicActivity.this);
			isShowCacel();
		}
	}
	// Shows the deselect and preview actions only when an image of this folder is selected
	private void isShowCacel(){
		boolean isContent=false;
		// Stops at the first match; an empty folder leaves both controls hidden and disabled.
		for(Image image:list){
			if(buffList.contains(image.getData())){
				 isContent=true;
				 break;
			}
		}
		rightText.setVisibility(isContent?View.VISIBLE:View.INVISIBLE);
		preview.setEnabled(isContent);
	}
	
}
