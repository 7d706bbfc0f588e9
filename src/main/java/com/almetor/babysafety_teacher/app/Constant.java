/*
 * Derives every directory from the external storage root when the class loads, each one nested
 * under the app directory and ending in "/" so a file name can be appended directly. weekNum maps
 * week n to index n - 1 and covers weeks 1 to 20, so week 3 reads index 2.
 */
package com.almetor.babysafety_teacher.app;

import android.os.Environment;

/**
 * 应用常量：SD卡上的目录（都在同一个应用目录下，目录路径都以"/"结尾）和周数的中文数字
 */
public final class Constant {

    /**
     * No instances: only the static fields are used.
     */
    private Constant() {
    }

    /** 应用在SD卡上的根目录 */
    public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath().concat("/babysafety_teacher/");

    /** 缓存目录（统计文件等），"清除缓存"会清空它 */
    public static final String SD_BUFF_PATH = SD_ROOT_PATH.concat("buff/");

    /** 拍照、待上传图片的缓存目录，在缓存目录下 */
    public static final String SD_IMG_CACHE = SD_BUFF_PATH.concat("img/");

    /** 下载的安装包目录 */
    public static final String SD_APK_PATH = SD_ROOT_PATH.concat("apk/");

    /** 用户保存的聊天、大图图片目录 */
    public static final String SD_CHAT_SAVE_IMG = SD_ROOT_PATH.concat("save/");

    /** 公共图片目录 */
    public static final String SD_GOGAL_IMG = SD_ROOT_PATH.concat("image/");

    /** 头像、背景图片目录 */
    public static final String SD_HEAD_PIC_PATH = SD_ROOT_PATH.concat("head/");

    /** 拍照设置的背景图片文件，在SD_HEAD_PIC_PATH目录下 */
    public static final String WALLPAPER_PATH = SD_HEAD_PIC_PATH.concat("wallpaper.jpg");

    /** 第几周的中文数字，下标0为"一"（第一周） */
    public static final String[] weekNum = { "一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五", "十六",
            "十七", "十八", "十九", "二十" };
}
