/*
 * Performs one multipart upload on its own thread and reports back through a DataCallBack. The
 * parts of the HttpInfo are built into an HttpEntity and streamed over an HttpURLConnection. The
 * outcome is then posted as a Message, so it is handled on the callback's thread. The caller
 * starts the thread and handles action ACTION_UPLOAD.
 */
package com.galdavel.util.http;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件线程：以 multipart/form-data POST 到 info 的 url。
 * The response body is delivered to the callback as action 1; any failure (no connection, a
 * status other than 2xx) delivers action 1 with null data, so the caller can fail the task.
 */
public class UploadThread extends Thread {

    public static final int ACTION_UPLOAD = 1;

    private static final int TIMEOUT = 30 * 1000;

    private HttpInfo info;
    private DataCallBack callBack;

    public UploadThread(HttpInfo info, DataCallBack callBack) {
        this.info = info;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Stays null unless a 2xx body was read to its end; that null is how the callback tells
        // failure from success.
        String result = null;
        HttpURLConnection conn = null;
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            if (info.getParams() != null) {
                for (NameValueParams p : info.getParams()) {
                    builder.addPart(p.getName(), new FileBody(p.getFile()));
                }
            }
            HttpEntity entity = builder.build();

            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Takes the header from the entity because it carries the boundary string that
            // separates the parts in the body.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            try {
                // Writing the body sends the request. Closing in finally releases the stream even
                // if a file read fails partway.
                entity.writeTo(out);
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    result = baos.toString("UTF-8");
                } finally {
                    in.close();
                }
            } else {
                Log.e("T_push", "upload response code " + code);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, a bad url or a timeout, is only logged, and
            // result stays null.
            Log.e("T_push", "upload failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callBack != null) {
            // Posted after disconnect, exactly once per run, whatever the outcome. obtainMessage
            // targets the callback, so the callback's handler receives the message on its own
            // looper.
            callBack.obtainMessage(ACTION_UPLOAD, result).sendToTarget();
        }
    }
}
