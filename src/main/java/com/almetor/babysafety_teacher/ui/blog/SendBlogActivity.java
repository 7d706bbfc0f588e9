/*
 * Composes a blog post from text with inline face icons plus chosen images, then publishes it.
 * Images are uploaded one at a time and the post goes out last, with the collected server ids.
 * doSendAction starts the chain. Each UploadBlogImg success returns through onParseSuccess to
 * uploadImgCallback, which either uploads the next index or sends SendBlogRequest, and
 * sendEndAction closes the screen with RESULT_OK. The edit text's clickable flag serves as the
 * busy lock for the whole chain, and its tag carries the text snapshot taken at send time. imgList
 * is shared by the grid adapter, the camera and picker results, the preview result and the upload
 * loop.
 */
package com.almetor.babysafety_teacher.ui.blog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.adapter.ImageListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.request.SendBlogRequest;
import com.almetor.babysafety_teacher.request.UploadBlogImg;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.task.ShowSoftInputTask;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.chat.FaceFragment;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
@HandleTitleBar(showTitleText = R.string.title_send_blog, showBackBtn = true, showRightText = R.string.text_send)
public class SendBlogActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<Object>, OnFailSessionObserver2,
        FaceAdapter.OnFaceItemClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = SendBlogActivity.class.getSimpleName();

    /**
     * Backs the image grid; onItemClick treats an item equal to "+" as the add tile and any other
     * item as an image path.
     */
    protected ImageListAdapter adapter;
    protected EditText editText;
    /**
     * Created on the first add-tile tap with this activity as its click listener, so its buttons
     * arrive in onClick as text_view_mid_id and text_view_up_id; both of those cases call dismiss
     * on it.
     */
    protected UpImgWindow2 window;

    /**
     * Target file for the camera, set before the capture intent and kept through recreation by the
     * save/restore pair, so request 100 can still locate the photo.
     */
    private String camPhotoPath;
    /**
     * One reusable delete key-down event; feeding it to editText acts as a backspace for the face
     * panel's delete entry.
     */
    private KeyEvent event;
    private View faceLayout;
    private TextView faceIcon;
    private DisplayImageOptions options;
    private ShowSoftInputTask softInputTask;

    /**
     * Local image paths in display order; a path's index is also its upload sequence number,
     * passed to and returned from each UploadBlogImg.
     */
    protected ArrayList<String> imgList = new ArrayList<String>();
    /**
     * Server ids in upload order, sent with the post; cleared when a request fails.
     */
    protected ArrayList<String> retImgIds = new ArrayList<String>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.send_blog_layout);

        findViewById(R.id.right_text_id).setOnClickListener(this);
        faceLayout = findViewById(R.id.common_container_layout_id);
        faceIcon = (TextView) findViewById(R.id.face_text_id);

        faceIcon.setOnClickListener(this);
        (editText = (EditText) findViewById(R.id.common_edit_text_id)).setOnClickListener(this);
        // Grid thumbnails load from the app's default loader options, with memory and disk caching
        // off and decoding options taken from Graphic.
        options = new DisplayImageOptions.Builder().cloneFrom(getApp().getDefLoaderOp()).showImageOnLoading(0)
                .cacheInMemory(false).cacheOnDisk(false).displayer(new SimpleBitmapDisplayer()).
                decodingOptions(Graphic.getByOptions()).build();
        event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

        GridView gridView;
        gridView = (GridView) findViewById(R.id.gv_image);
        adapter = new ImageListAdapter(this, options);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The face panel is added into faceLayout once, on the first creation (a recreated screen
        // gets it back from the fragment manager), and shown or hidden by toggling that container.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(faceLayout.getId(), new FaceFragment(this), "face");
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imgList != null) {
            imgList.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cam_photo_path", camPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        camPhotoPath = savedInstanceState.getString("cam_photo_path");
    }

    @Override
    public void onClick(View v) {
        // Handles the title send button, the face toggle, taps on the text box and the two buttons
        // of the image-source popup.
        switch (v.getId()) {
            case R.id.right_text_id:
                doSendAction();
                break;
            case R.id.face_text_id:
                // The icon's selected state means the face panel is open. Example: panel closed
                // (not selected) leads to showing the panel, hiding the keyboard and then
                // selecting; panel open leads to hiding it, posting the keyboard task and then
                // deselecting.
                faceLayout.setVisibility(faceIcon.isSelected() ? View.GONE : View.VISIBLE);
                if (faceIcon.isSelected()) {
                    if (softInputTask == null) {
                        softInputTask = new ShowSoftInputTask(editText);
                    }
                    // The keyboard is shown 200 ms later from the view's queue, and the one lazily
                    // created task is reused on every tap.
                    v.postDelayed(softInputTask, 200);
                } else {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                faceIcon.setSelected(!faceIcon.isSelected());
                break;
            case R.id.common_edit_text_id:
                // Tapping the text closes the face panel and clears the icon state, so the next
                // icon tap opens the panel again.
                faceIcon.setSelected(false);
                faceLayout.setVisibility(View.GONE);
                if (softInputTask == null) {
                    softInputTask = new ShowSoftInputTask(editText);
                }
                v.postDelayed(softInputTask, 200);
                break;
            case R.id.text_view_mid_id:
                PhotoFoldersActivity.startActivity_(this, imgList);
                window.dismiss();
                break;
            case R.id.text_view_up_id:
                // Creates the cache directory, so the camera has a place to write the file named
                // below.
                File file = new File(Constant.SD_IMG_CACHE);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name joins the cache directory, a fixed prefix, DateUtil.nowDate() and
                // ".jpg"; request code 100 ties the result back to onActivityResult.
                camPhotoPath = Constant.SD_IMG_CACHE.concat("up_load_image_").concat(DateUtil.nowDate()).concat(".jpg");
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath))), 100);
                window.dismiss();
                break;
        }
    }

    @Override
    public void onClick(boolean last, String name) {
        if (!last) {
            FaceResource.changeTextToFace(this, editText, name);
        } else {
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    File file = new File(camPhotoPath);
                    if (file.exists()) {
                        if (imgList != null) {
                            imgList.add(camPhotoPath);
                        }
                        adapter.notifyDataSetChanged(imgList);
                    } else {
                        displayToast(getString(R.string.fail_to_get_image_src));
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    imgList.clear();
                    imgList.addAll(data.getStringArrayListExtra("image_fetch_tag"));
                    adapter.notifyDataSetChanged(this.imgList);
                }
                break;
            case 199:
                updatePreviewImg(data.getStringArrayListExtra("view_image_tag"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onParseSuccess(Object res, int flag, Object object) {
        switch (flag) {
            case SendBlogRequest.HASH_CODE:
                sendEndAction();
                break;
            case UploadBlogImg.HASH_CODE:
                uploadImgCallback((Id) res, (Integer) object);
                break;
        }
    }

    @Override
    public void onFailSession(String info, int code, int flag, Object tag) {
        if (code != 1000) {
            displayToast("由于网络等原因，发布失败，请重新发布");
            retImgIds.clear();
            editText.setClickable(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Hides the keyboard before opening the source popup; once nine images are listed, a toast
        // is shown instead.
        if ("+".equals(parent.getItemAtPosition(position))) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (imgList.size() >= 9) {
                displayToast("最多只能选9张图片");
            } else {
                if (window == null) {
                    window = new UpImgWindow2(this, this);
                }
                window.showAtTop(this);
            }
        } else {
            // Opens the viewer at the tapped path (an empty string if the item is null), with
            // every path from the adapter.
            ImageViewer2.startActivity_(this,
                    parent.getItemAtPosition(position) == null ? "" : parent.getItemAtPosition(position).toString(),
                    (ArrayList<String>) ((ImageListAdapter) parent.getAdapter()).getPaths());
        }
    }

    /**
     * A non-clickable edit text means a send is already running, so repeat taps do nothing. Empty
     * text with no images is refused. Otherwise it locks the text box, stores the text in its tag,
     * and either uploads image 0 or posts the text at once with retImgIds.
     */
    protected void doSendAction() {// send command action
        if (!editText.isClickable()) {
            return;
        }
        CharSequence content = editText.getText();
        if (TextUtils.isEmpty(content) && imgList.isEmpty()) {
            displayToast("内容不能留空哦");
        } else {
            editText.setClickable(false);
            editText.setTag(content);
            if (imgList.size() > 0) {
                new UploadBlogImg(imgList.get(0), this, Integer.valueOf(0), this, this);
            } else {
                new SendBlogRequest(content.toString(), retImgIds, null, this, this, this);
            }
        }
    }

    /**
     * Walks imgList by index. Example with three images: callback 0 uploads index 1, callback 1
     * uploads index 2, and callback 2 equals size-1, so the post is sent. If the trimmed text is
     * empty, a fixed default caption is used.
     */
    protected void uploadImgCallback(Id idData, int number) {
        retImgIds.add(String.valueOf(idData.getId()));
        if (number < imgList.size() - 1) {
            new UploadBlogImg(imgList.get(number + 1), this, Integer.valueOf(number + 1), this, this);
        } else {
            String content = editText.getTag().toString().trim();
            new SendBlogRequest(TextUtils.isEmpty(content) ? "分享图片" : content, retImgIds, null, this, this, this);
        }
    }

    /**
     * Replaces the whole selection with updateList and redraws the grid.
     */
    protected void updatePreviewImg(List<String> updateList) {
        imgList.clear();
        imgList.addAll(updateList);
        adapter.notifyDataSetChanged(this.imgList);
    }

    /**
     * Unlocks the text box, reports success and finishes with RESULT_OK for the caller.
     */
    protected void sendEndAction() {// command send succeed action
        editText.setClickable(true);
        displayToast(getString(R.string.text_blog_succeed));
        setResult(RESULT_OK);
        finish();
    }

}
