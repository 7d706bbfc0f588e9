/*
 * Uploads one homework image: the file at filePath is decoded into a bitmap, compressed and sent
 * as a byte-array part named "image" to api_teacher_work_upload.do, with the reply parsed into
 * UploadImgResult. The constructor forwards callBackData and the observers to the base with flags
 * true and false, stores the path and starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.UploadImgResult;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

/** 作业 上传图片 */
public class HwUpImgReq extends MultiLoader<UploadImgResult> {
    public static final int HASH_CODE = -977856859;
    private String filePath;

    public HwUpImgReq(OnFailSessionObserver2 failObserver, Object callBackData,
                      OnLoadObserver2 loadObserver, OnParseObserver2<? super UploadImgResult> parser, String filePath) {
        super(failObserver, callBackData, loadObserver, parser, true, false);
        // Stored before startRequest because setParams reads the path.
        this.filePath = filePath;
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // Decoding and compression run inside setParams, so that work happens whenever parameters
        // are built rather than in the constructor; filePath also serves as the part's file name.
        params.add(new NameValueParams("image",
                new ByteArrayBody(Graphic.compressImage2(Graphic.getByOptionsBitmap(filePath, false)), filePath)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_work_upload.do";
    }

    @Override
    protected UploadImgResult parseBody(JSONObject jsonObject) throws JSONException {
        return new UploadImgResult(jsonObject);
    }
}
