/*
 * A plain holder that UploadThread reads: the url opens the connection and each NameValueParams
 * becomes one file part. A null params list sends an empty multipart body.
 */
package com.galdavel.util.http;

import java.util.List;

/**
 * Target url and parts of one upload.
 */
public class HttpInfo {
    private String url;
    private List<NameValueParams> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NameValueParams> getParams() {
        return params;
    }

    public void setParams(List<NameValueParams> params) {
        this.params = params;
    }
}
