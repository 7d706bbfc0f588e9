/*
 * Creates a new blog post for one class, whose id comes from the launching Intent. When there are
 * local images, they upload one by one through UploadBlogImg, each callback starting the next.
 * After the last one, SendBlogRequest2 goes out with the collected ids. Without images, the text
 * is sent at once. On success, a local "update" broadcast carrying the class id is sent.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.request.SendBlogRequest2;
import com.almetor.babysafety_teacher.request.UploadBlogImg;
import com.almetor.babysafety_teacher.ui.blog.SendBlogActivity;

public class L_SendBlogActivity extends SendBlogActivity {

    public static final String FETCH_BLOG_TYPE_TAG = "fetch_blog_type_tag";

    private int classId;

    public static void startActivity(int classId, Context context) {
        context.startActivity(new Intent(context, L_SendBlogActivity.class).putExtra(FETCH_BLOG_TYPE_TAG, classId));
    }

    public static void startActivity(int classId, Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, L_SendBlogActivity.class).putExtra(FETCH_BLOG_TYPE_TAG, classId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -999 is the value used when the Intent has no class id.
        classId = getIntent().getIntExtra(FETCH_BLOG_TYPE_TAG, -999);
    }

    @Override
    public void onParseSuccess(Object data, int id, Object callBackData) {
        super.onParseSuccess(data, id, callBackData);

        switch (id) {
            case SendBlogRequest2.HASH_CODE:

                sendEndAction();

                // Sent after sendEndAction through LocalBroadcastManager, so only receivers in
                // this app registered for "update" get the class id.
                final Intent intent = new Intent("update");
                intent.putExtra("update", classId);

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                break;

            default:
                break;
        }
    }

    @Override
    protected void uploadImgCallback(Id idData, int number) {
        retImgIds.add(String.valueOf(idData.getId()));

        // Until the last index is reached, each callback uploads the next image, passing its index
        // along as number.
        if (number < imgList.size() - 1) {

            new UploadBlogImg(imgList.get(number + 1), this, number + 1, this, this);

        } else {

            // Reads the text stored in the tag by doSendAction, because the editor may have
            // changed while uploads ran.
            final String content = editText.getTag().toString().trim();

            new SendBlogRequest2(classId, TextUtils.isEmpty(content) ? "分享图片" : content, retImgIds, null, this, this, this);

        }
    }

    @Override
    protected void doSendAction() {
        if (!editText.isClickable()) {
            return;
        }
        final CharSequence content = editText.getText();

        // A post needs either text or at least one local image.
        if (TextUtils.isEmpty(content) && imgList.isEmpty()) {

            displayToast("内容不能留空哦");

        } else {

            // Disabling the editor blocks a second send until it is re-enabled.
            editText.setClickable(false);
            editText.setTag(content);

            //判断是否有图片
            if (imgList.size() > 0) {

                //上传图片
                new UploadBlogImg(imgList.get(0), this, 0, this, this);

            } else {

                //发送日志
                new SendBlogRequest2(classId, content.toString(), retImgIds, null, this, this, this);

            }

        }

    }
}
