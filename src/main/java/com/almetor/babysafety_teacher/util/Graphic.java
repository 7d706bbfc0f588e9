/*
 * Provides image helpers that decode, shrink, orient and compress photos, plus a dp-to-pixel
 * conversion. getByOptionsBitmap picks a sample size from the file's byte size, decodes, and can
 * rotate by the EXIF orientation from getExifDegrees. compressImage2 then lowers JPEG quality
 * until the data fits PIC_COMPRESS_MAX_SIZE and recycles the bitmap it was given. Out-of-memory
 * during decode or rotation is caught and reported as null or as the unrotated image.
 */
package com.almetor.babysafety_teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片工具：解码选项、按文件大小缩小解码、压缩成上传用的JPEG、dp换算
 */
public class Graphic {

    /** compressImage2输出的上限，单位KB */
    public static final int PIC_COMPRESS_MAX_SIZE = 150;

    /**
     * 列表缩略图的解码选项（RGB_565，省内存）
     */
    public static BitmapFactory.Options getByOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * 按文件大小取采样率解码图片，文件越大缩得越多
     *
     * @param autoRotate true时按照片的EXIF方向旋转成正向
     * @return 图片；文件不存在、无法解码或内存不足时返回null
     */
    public static Bitmap getByOptionsBitmap(String picPath, boolean autoRotate) {
        File file = new File(picPath);
        if (!file.exists()) {
            return null;
        }
        // Size in MB: a 1.5 MB file falls in the 1.2 to 2 band and is decoded with inSampleSize 7.
        double fileSize = file.length() / 1048576d; // MB
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (fileSize >= 2) {
            opts.inSampleSize = 8;
        } else if (fileSize >= 1.2) {
            opts.inSampleSize = 7;
        } else if (fileSize >= 0.7) {
            opts.inSampleSize = 5;
        } else if (fileSize >= 0.4) {
            opts.inSampleSize = 2;
        } else {
            opts.inSampleSize = 1;
        }
        Bitmap bitmap;
        try {
            // decodeFile returns null for unreadable or non-image files.
            bitmap = BitmapFactory.decodeFile(picPath, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null || !autoRotate) {
            return bitmap;
        }
        int degrees = getExifDegrees(picPath);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        // Rotation is about the center; createBitmap with this matrix yields a bitmap whose width
        // and height are swapped for 90 and 270 degrees.
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            // On out-of-memory the unrotated, still valid bitmap is returned.
            return bitmap;
        }
    }

    private static int getExifDegrees(String picPath) {
        try {
            int orientation = new ExifInterface(picPath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations give 0, so only plain rotations are
                // corrected.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 压缩成不超过PIC_COMPRESS_MAX_SIZE KB的JPEG（质量每次降10，最低10）。
     * 压缩后回收传入的图片，调用方不能再使用它。
     *
     * @return JPEG数据；图片为null时返回空数组
     */
    public static byte[] compressImage2(Bitmap image) {
        if (image == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // At 100 quality a 400 KB result is redone at 90, 80 and so on. The loop stops at the
        // first size of at most 150*1024 bytes, or at quality 10 even if the data is still larger.
        while (baos.size() > PIC_COMPRESS_MAX_SIZE * 1024 && quality > 10) {
            quality -= 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        image.recycle();
        return baos.toByteArray();
    }

    public static int dipToPixels(Context context, int dip) {
        // applyDimension returns a float that the cast truncates: 10 dp at density 1.5 gives 15,
        // and 3 dp at 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
