/*
 * Sends one blocking POST and returns the response body as a string. post chooses the body type
 * through hasBinary. Any file or byte-array parameter switches the whole request to multipart from
 * buildMultipart; otherwise encodeForm produces a URL-encoded body sent with a fixed length.
 * readAll decodes the reply as UTF-8. Every failure is logged and returns null, so callers cannot
 * tell a network error from an HTTP error code.
 */
package com.almetor.babysafety_teacher.util;

import com.almetor.babysafety_teacher.bean.NameValueParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

/**
 * HTTP POST：参数里有文件或字节数组（NameValueParams.isBinary()）时用multipart/form-data，
 * 否则用application/x-www-form-urlencoded。
 */
public class HttpTool {

    /**
     * Milliseconds: 15 s to connect and 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @return 应答正文；网络错误或HTTP错误码（>=400）时返回null
     */
    public static String post(String url, List<NameValueParams> params) {
        HttpURLConnection conn = null;
        try {
            // openConnection does not connect yet; the connection opens when the output stream is
            // requested.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            if (hasBinary(params)) {
                HttpEntity entity = buildMultipart(params);
                // The multipart content type carries the generated boundary, so it must come from
                // the entity rather than a fixed string.
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            } else {
                byte[] body = encodeForm(params).getBytes(UTF_8);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Must equal the byte length, not the character count, since non-ASCII text has
                // already been percent-encoded into bytes.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            // Any code below 400 counts as success, and its body is read.
            int code = conn.getResponseCode();
            if (code >= 400) {
                LogUtil.d("http", String.format("post %s -> %d", url, code));
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            LogUtil.d("http", String.format("post %s failed: %s", url, e));
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including errors, after the body has been read.
                conn.disconnect();
            }
        }
    }

    /**
     * 文本参数的表单编码，如 a=1&b=%E4%B8%AD；null值按""发送，文件和字节数组参数不计
     */
    public static String encodeForm(List<NameValueParams> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            try {
                for (NameValueParams p : params) {
                    // Binary parameters are skipped, so for a list with files this yields only the
                    // text part.
                    if (p.isBinary()) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    String value = p.getValue();
                    // URLEncoder writes a space as "+", the form convention, so "a b" becomes
                    // "a+b".
                    builder.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not reached in practice.
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }

    private static boolean hasBinary(List<NameValueParams> params) {
        if (params != null) {
            for (NameValueParams p : params) {
                if (p.isBinary()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static HttpEntity buildMultipart(List<NameValueParams> params) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Writes part headers the way browsers do, with the charset set below.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(UTF_8);
        // Text parts are labelled UTF-8 so non-ASCII values survive.
        ContentType text = ContentType.create("text/plain", UTF_8);
        // params is non-null here because hasBinary found a binary entry in it.
        for (NameValueParams p : params) {
            // Any type other than File_ or ByteArray_ is sent as a text part, with null sent as
            // "".
            switch (p.getType()) {
                case File_:
                    builder.addPart(p.getName(), new FileBody(p.getFile()));
                    break;
                case ByteArray_:
                    builder.addPart(p.getName(), p.getByteArrayBody());
                    break;
                default:
                    builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
                    break;
            }
        }
        return builder.build();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
