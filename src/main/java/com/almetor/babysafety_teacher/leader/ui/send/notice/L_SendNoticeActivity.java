/*
 * Lets a leader write a notice with a title, text, up to three images and receivers, then send it.
 * Images come from the camera or a photo picker into imgList. Receivers and classes are filled by
 * the embedded receiver fragment through getReceivers and getClasses. On send, images upload one
 * at a time: each success stores its id in photoIds and starts the next upload, and after the last
 * one the notice request goes out. A successful send broadcasts list refreshes and closes the
 * screen.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnClasListener;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.action.OnRvListener;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.NtUpImgResult;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.L_SendNtReq;
import com.almetor.babysafety_teacher.request.UpNtImgReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.widget.LocalHorImgViewer2;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Leader sends a notice.
 */
@HandleTitleBar(showBackText = R.string.title_cacel,showRightText = R.string.text_send, showTitleText = R.string
        .title_send_notice)
public class L_SendNoticeActivity extends BaseNetworkActivity implements View.OnClickListener,
        OnParseObserver2<Object>, OnFailSessionObserver, OnFmLoadListener, OnClasListener, OnRvListener {
    /**
     * Also the fragment tag of the receiver picker, which OnLoadListener checks.
     */
    public static final String TAG = L_SendNoticeActivity.class.getSimpleName();
    /**
     * Kept in the instance state so the camera result can still be found if the activity is
     * recreated.
     */
    private String camPhotoPath;//path of the image captured by the camera
    private ArrayList<String> imgList = new ArrayList<>();
    private ImageLoader loader;
    private DisplayImageOptions options;//option to show image
    private LocalHorImgViewer2 imageLayout;
    private TextView rightText;
    private TextView leftText;
    private EditText titleText;
    private EditText contentText;
    private UpImgWindow2 window;
    private L_ReceiverFragment fragment;
    /**
     * Server ids of the uploaded images, in upload order, sent with the notice.
     */
    private List<String> photoIds = new ArrayList<>();
    private ArrayList<NewReceiver> receivers = new ArrayList<>();
    private ArrayList<ClassInfo> classes = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.base_send_layout2);
        findViewById(R.id.image_add_icon_id9).setOnClickListener(this);
        findViewById(R.id.image_add_icon_id9).setVisibility(View.VISIBLE);
        findViewById(R.id.right_text_id).setOnClickListener(this);
        titleText = (EditText) findViewById(R.id.send_content_edt_title);
        contentText = (EditText) findViewById(R.id.send_content_edt_content);
        leftText = (TextView) findViewById(R.id.left_text_view_id);
        leftText.setText(R.string.text_receiver);
        rightText = (TextView) findViewById(R.id.right_text_view_id);
        imageLayout = (LocalHorImgViewer2) findViewById(R.id.horizontal_image_viewer);
        imageLayout.setMaxCount(3);//set the max num at most 3 images
        rightText.setOnClickListener(this);
        loader = ImageLoader.getInstance();
        // Images are cached on disk but not in memory.
        options = new DisplayImageOptions.Builder().cloneFrom(getApp().getDefLoaderOp())
                .showImageOnLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .decodingOptions(Graphic.getByOptions()).build();//set to decode by Bitmap Option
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
        // The activity can be recreated while the camera is open. Without this, case 100 would
        // have no path to check.
        outState.putString("cam_photo_path", camPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        camPhotoPath = savedInstanceState.getString("cam_photo_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the photo was meant to be written to camPhotoPath, so it is added
            // only if that file exists.
            case 100:
                if (resultCode == RESULT_OK) {
                    File file = new File(camPhotoPath);
                    if (file.exists()) {
                        if (imgList != null) {
                            imgList.add(camPhotoPath);
                        }
                        imageLayout.update(imgList, loader, options);
                    } else {
                        displayToast(getString(R.string.fail_to_get_image_src));
                    }
                }
                break;
            // Picker result replaces the whole list with the returned paths instead of appending.
            case 101:
                if (resultCode == RESULT_OK) {
                    imgList.clear();
                    imgList.addAll(data.getStringArrayListExtra("image_fetch_tag"));
                    imageLayout.update(imgList, loader, options);
                }

                break;
            // Viewer result replaces the list regardless of resultCode.
            case 199:
                imgList.clear();
                imgList.addAll(data.getStringArrayListExtra("view_image_tag"));
                imageLayout.update(imgList, loader, options);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the receiver picker if it is showing. The screen closes only when the
        // picker is absent or detached.
        if (fragment != null && !fragment.isDetached()) {
            detachFragment(fragment);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_add_icon_id9:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The limit of 3 matches imageLayout.setMaxCount(3) and the limit passed to the
                // photo picker.
                if (imgList.size() >= 3) {
                    displayToast("最多只能选3张图片");
                } else {
                    if (window == null) {
                        window = new UpImgWindow2(this, this);
                    }
                    window.showAtTop(this);
                }
                break;
            case R.id.right_text_id:
                //get text first
                String title = titleText.getText() == null ? "" : titleText.getText().toString();
                String content = contentText.getText() == null ? "" : contentText.getText().toString();

                // Checks run in order: title and content must both be non-empty, then at least one
                // receiver or class must be chosen.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    displayToast("标题或内容不能为空");
                } else {
                    if ((receivers == null || receivers.isEmpty()) && (classes == null || classes.isEmpty())) {
                        displayToast("接收人不能为空");
                    } else {
                        // With images, position 0 is passed as callback data and onParseSuccess
                        // continues the chain. Without images, the notice is sent at once.
                        if (!imgList.isEmpty()) {
                            // upload images one by one before sending the notice
                            new UpNtImgReq(this, 0, this, this, imgList.get(0));
                        } else {
                            new L_SendNtReq(this, this, this, title, content, receivers, classes, photoIds);
                        }
                    }

                }
                break;
            case R.id.right_text_view_id:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The picker is added once under TAG and afterwards only attached or detached, so
                // it and the shared lists survive between openings.
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (fragment == null) {
                    fm.add(R.id.common_container_layout_id, fragment = new L_SdNtRecvFragment(), TAG);
                } else if (fragment.isDetached()) {
                    fm.attach(fragment);
                }
                fm.commit();
                break;
            case R.id.text_view_up_id:
                // Creates the cache folder, then builds a timestamped file name inside it for the
                // camera to write to.
                File file = new File(Constant.SD_IMG_CACHE);
                if (!file.exists()) {
                    file.mkdirs();
                }
                camPhotoPath = Constant.SD_IMG_CACHE.concat("up_load_image_").concat(DateUtil.nowDate())
                        .concat(".jpg");
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore
                        .EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath))), 100);
                window.dismiss();
                break;
            case R.id.text_view_mid_id:
                // Passes the current list and a limit of 3 to the picker.
                PhotoFoldersActivity.startActivity_(this, imgList, 3);
                window.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onParseSuccess(Object result, int id, Object callBackData) {
        switch (id) {
            case UpNtImgReq.HASH_CODE:
                // Example with three images: success at position 0 uploads image 1, success at 1
                // uploads image 2, and at 2 the check 2 < 2 fails, so the notice is sent with
                // three ids.
                NtUpImgResult upImgResult = (NtUpImgResult) result;
                photoIds.add(upImgResult.getId());
                int position = (Integer) callBackData;
                if (position < imgList.size() - 1) {
                    new UpNtImgReq(this, ++position, this, this, imgList.get(position));
                } else {
                    new L_SendNtReq(this, this, this, titleText.getText() == null ? "" : titleText.getText().toString(),
                            contentText.getText() == null ? "" : contentText.getText().toString(), receivers,
                            classes, photoIds);
                }
                break;
            // Sets RESULT_OK for the list screen and broadcasts list refreshes before closing.
            case L_SendNtReq.HASH_CODE:
                displayToast("发送成功", 1000);
                setResult(RESULT_OK);
                updateData();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailSession(String errorInfo, int failCode, int id, Object callBackData) {
        super.onFailSession(errorInfo, failCode, id, callBackData);
        // Clears collected ids, so the next send, which restarts uploads from image 0, does not
        // carry ids from the failed run.
        photoIds.clear();
    }


    @Override
    public void OnLoadListener(Fragment fragment) {
        if (fragment.isDetached() && TAG.equals(fragment.getTag())) {
            StringBuilder builder = new StringBuilder("收件人：");
            if (classes != null) {
                for (ClassInfo classInfo : classes) {
                    builder.append(classInfo.getName()).append("、");
                }
            }
            // Each name is followed by a separator, and the last character is removed when no
            // receivers follow. Example: classes A and B alone give the prefix, then A, a
            // separator, and B.
            if (receivers == null || receivers.isEmpty()) {
                builder.deleteCharAt(builder.length() - 1);
            }
            if (receivers != null) {
                for (NewReceiver receiver : receivers) {
                    // Receivers that are not parents and have a relation name get it in
                    // parentheses: name R with relation M becomes R(M).
                    builder.append(receiver.getName()).append(receiver.isParent() || TextUtils.isEmpty
                            (receiver.getRelateName()) ? "" : String.format("(%s)", receiver.getRelateName()))
                            .append("、");
                }
                if (receivers.size() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            leftText.setText(builder);
        }
    }

    @Override
    public List<ClassInfo> getClasses() {
        return classes;
    }

    @Override
    public List<NewReceiver> getReceivers() {
        return receivers;
    }

    public void updateData(){
        // A set removes repeated ids. For example, classes {5} plus receivers in classes 5 and 7
        // broadcast 5 and 7, then 0 for the all-classes lists.
        Set<Integer> classIds = new HashSet<>();
        for (ClassInfo ci : classes){
            classIds.add(ci.getId());
        }
        for (NewReceiver rec : receivers){
            classIds.add(rec.getClassId());
        }
        for (Integer classId : classIds){
            L_NoticeFragment.updateNoticeList(this,classId);
        }
        L_NoticeFragment.updateNoticeList(this,0);
    }

}
