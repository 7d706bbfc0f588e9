/*
 * The answer to an image upload as JsonUtil fills it. The field names match the JSON keys, and the
 * declared IMGURL item type of data_list turns each array item into an IMGURL bean.
 */
package com.galdavel.util.http.model;

import java.util.List;

/**
 * 图片上传接口的返回：error_code 为 "1" 表示成功，data_list 为上传后的图片地址。
 */
public class UploadIMG extends BaseData {

    private static final long serialVersionUID = 1L;

    private String error_code;
    private List<IMGURL> data_list;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public List<IMGURL> getData_list() {
        return data_list;
    }

    public void setData_list(List<IMGURL> data_list) {
        this.data_list = data_list;
    }
}
