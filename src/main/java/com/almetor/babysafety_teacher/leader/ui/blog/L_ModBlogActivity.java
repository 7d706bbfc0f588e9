/*
 * Edits an existing blog post. The activity opens with a nested Bundle holding the post id, its
 * text and its server images, and it fills the editor and the preview from them. Two lists are
 * kept in step: netLists holds the server images still kept, and imgList holds local paths added
 * since. On send, the local images upload one at a time, each upload chained from
 * uploadImgCallback, and their returned ids go into retImgIds. The kept server ids are appended
 * after them and L_ModBlogReq is sent. Success sets RESULT_OK and closes the screen.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ImageListAdapter;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.request.L_ModBlogReq;
import com.almetor.babysafety_teacher.request.UploadBlogImg;
import com.almetor.babysafety_teacher.ui.blog.SendBlogActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;

import java.util.ArrayList;
import java.util.List;

public class L_ModBlogActivity extends SendBlogActivity {

    public static final String CONTENT_TAG = "fetch_content_tag";
    public static final String ID_TAG = "fetch_id_tag";
    public static final String IMG_TAG = "fetch_img_tag";
    /**
     * TAG and ID_TAG are the same string, but one keys the outer Intent extra and the other keys
     * the id inside the nested Bundle, so they do not collide.
     */
    public static final String TAG = ID_TAG;

    private int id;
    /**
     * Server images that the user has not removed; updatePreviewImg replaces it whenever the
     * preview changes.
     */
    private List<ImgEntity> netLists;

    /**
     * Packs the id, text and images into one Bundle stored under TAG, which is the layout initView
     * reads back.
     */
    public static void startActivity(Context context, int id, String content, ArrayList<ImgEntity> img) {
        final Bundle bundle = new Bundle(3);
        bundle.putInt(ID_TAG, id);
        bundle.putString(CONTENT_TAG, content);
        bundle.putParcelableArrayList(IMG_TAG, img);
        context.startActivity(new Intent(context, L_ModBlogActivity.class).putExtra(TAG, bundle));
    }

    public static void startActivity(Activity context, int id, String content, ArrayList<ImgEntity> img, int requestCode) {
        final Bundle bundle = new Bundle(3);
        bundle.putInt(ID_TAG, id);
        bundle.putString(CONTENT_TAG, content);
        bundle.putParcelableArrayList(IMG_TAG, img);
        context.startActivityForResult(new Intent(context, L_ModBlogActivity.class).putExtra(TAG, bundle), requestCode);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Expects the Bundle that one of the startActivity helpers puts under TAG.
        final Bundle bundle = getIntent().getBundleExtra(TAG);
        id = bundle.getInt(ID_TAG);
        final String content = bundle.getString(CONTENT_TAG);
        editText.setText(content);

        // Preview shows the images' URLs, which updatePreviewImg matches against getImgUrl.
        netLists = bundle.getParcelableArrayList(IMG_TAG);
        if (netLists != null) {

            final List<String> list = new ArrayList<>(netLists.size());
            for (ImgEntity entity : netLists) {
                list.add(entity.getImgUrl());
            }
            adapter.notifyDataSetChanged(list);

        } else {

            // An empty list stands in for a missing extra, so the size sums and loops below never
            // see null.
            netLists = new ArrayList<>(0);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and the picker leave only the local images in the preview; the kept server
        // images are shown again before them.
        if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK) {
            // Capacity is sized for both lists, since all of them are added to the preview.
            final List<String> list = new ArrayList<>(netLists.size() + imgList.size());
            for (ImgEntity entity : netLists) {
                list.add(entity.getImgUrl());
            }
            list.addAll(imgList);
            adapter.notifyDataSetChanged(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("+".equals(parent.getItemAtPosition(position))) {

            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);

            // The nine-image limit counts kept server images and new local ones together; for
            // example, 5 kept plus 4 new equals 9, so the picker is refused.
            if (imgList.size() + netLists.size() >= 9) {

                displayToast("最多只能选9张图片");

            } else {

                if (null == window) {
                    window = new UpImgWindow2(this, this);
                }

                window.showAtTop(this);

            }
        } else {

            // Any tile other than "+" opens the viewer at that path, with every path in the
            // adapter as the gallery; a null item is passed as an empty string.
            ImageViewer2.startActivity_(this, parent.getItemAtPosition(position) == null ? "" : parent.getItemAtPosition(position).toString(), (ArrayList<String>) ((ImageListAdapter) parent.getAdapter()).getPaths());

        }
    }

    @Override
    protected void doSendAction() {
        // A non-clickable editor means a send is already running, because it is set false below
        // and only sendEndAction sets it back.
        if (!editText.isClickable()) {
            return;
        }
        final CharSequence content = editText.getText();

        // The send is refused only when the text is empty and no image, server or local, remains.
        if (TextUtils.isEmpty(content) && (imgList.size() + netLists.size() < 1)) {

            displayToast("内容不能留空哦");

        } else {

            editText.setClickable(false);
            // The tag keeps the text so uploadImgCallback can read it once the asynchronous
            // uploads finish.
            editText.setTag(content);

            //判断是否有新图片
            if (imgList.size() <= 0) {

                // With no new images, the request carries only the kept server ids.
                for (ImgEntity imgEntity : netLists) {
                    retImgIds.add(imgEntity.getId());
                }

                new L_ModBlogReq(String.valueOf(id), content.toString(), retImgIds, null, this, this, this);

            } else {

                //上传图片
                new UploadBlogImg(imgList.get(0), this, 0, this, this);

            }

        }
    }

    @Override
    protected void uploadImgCallback(Id idData, int number) {
        retImgIds.add(String.valueOf(idData.getId()));

        // number is the index just uploaded. With 3 local images, callbacks 0 and 1 start uploads
        // 1 and 2, and callback 2 (2 >= 2) sends the post; the new ids come before the server ids
        // in retImgIds.
        if (number >= imgList.size() - 1) {

            final String content = editText.getTag().toString().trim();

            for (ImgEntity imgEntity : netLists) {
                retImgIds.add(imgEntity.getId());
            }

            // Blank text is replaced by a fixed default caption, because this path always has at
            // least one image.
            new L_ModBlogReq(String.valueOf(id), TextUtils.isEmpty(content) ? "分享图片" : content, retImgIds, null, this, this, this);

        } else {

            new UploadBlogImg(imgList.get(number + 1), this, number + 1, this, this);

        }

    }

    @Override
    protected void updatePreviewImg(List<String> updateList) {
        imgList.clear();
        final List<ImgEntity> buf = new ArrayList<>(updateList.size());
        for (String path : updateList) {
            // Paths starting with "http" are mapped back to their server ImgEntity by URL; every
            // other path is treated as a local file.
            if (path.startsWith("http")) {
                for (ImgEntity entity : netLists) {
                    if (TextUtils.equals(path, entity.getImgUrl())) {
                        buf.add(entity);
                    }
                }
            } else {
                imgList.add(path);
            }
        }

        // Server images missing from updateList drop out here, so their ids are not sent.
        netLists = buf;
        adapter.notifyDataSetChanged(updateList);
    }

    @Override
    public void onParseSuccess(Object data, int id, Object callBackData) {
        super.onParseSuccess(data, id, callBackData);

        switch (id) {
            // Only the modify request's success ends the screen; other ids are left to the
            // superclass.
            case L_ModBlogReq.HASH_CODE:
                sendEndAction();
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendEndAction() {
        editText.setClickable(true);
        displayToast(getString(R.string.manager_mod_succeed));
        // RESULT_OK lets a caller that used the requestCode helper know the post changed.
        setResult(RESULT_OK);
        finish();
    }
}
