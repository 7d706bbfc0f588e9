/*
 * Holds a mutable global path, built once from external storage when the class loads.
 */
package com.galdavel.util.http;

import android.os.Environment;

public class Define {

    /**
     * 上传前压缩图片的存放目录，以 '/' 结尾。
     */
    public static String IMAGEPATH = Environment.getExternalStorageDirectory().getPath()
            + "/TPush/image/";
}
