/*
 * One entry of an upload answer, filled by JsonUtil from the img_url key because the field name
 * matches it.
 */
package com.galdavel.util.http.model;

/**
 * 上传后的图片地址，相对于文件服务器。
 */
public class IMGURL extends BaseData {

    private static final long serialVersionUID = 1L;

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
