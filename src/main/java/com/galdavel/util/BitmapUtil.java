/*
 * Turns bitmaps into size-capped JPEG bytes, writes such bytes to a timestamped .jpg file, and
 * decodes image files at a sample size picked from their length on disk. compressImage lowers JPEG
 * quality step by step until the output fits PIC_COMPRESS_MAX_SIZE, and byteToFile can then store
 * that array under Define.IMAGEPATH. getByOptionsBitmap passes its decoded result through
 * rotateBitmap, which builds a bitmap from a rotation matrix pivoted on the image centre.
 */
package com.galdavel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.galdavel.util.http.Define;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * Target JPEG size in kilobytes for compressImage, compared against the byte length divided by
	 * 1024.
	 */
	public final static int PIC_COMPRESS_MAX_SIZE=150;

	/**
	 * 将图片替换成byte[] way 重复利用减小图片大小,并且就算超出范围还在一个范围之内
	 * 
	 * @param image
	 * @return data[]
	 */
	public static byte[] compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩类的方法
		int options = 100;
		// Loops until the JPEG is at most PIC_COMPRESS_MAX_SIZE KB or quality 0 has been tried, using integer division, so 150
		// KB plus up to 1023 bytes still passes. The first pass re-encodes at quality 100,
		// repeating the size already measured.
		while (baos.toByteArray().length / 1024> PIC_COMPRESS_MAX_SIZE && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Quality drops by 10 each pass: 100, 90, ... 0, then the loop stops.
			options -= 10;
		}
		// The source bitmap is recycled here, so callers must not draw or reuse it after this
		// call.
		image.recycle();
		return baos.toByteArray();
	}

	/**
	 * byte数组写入图片文件
	 * 
	 * @param data
	 * @return file
	 */
	public static File byteToFile(byte[] data) {
		File file = null;

		FileOutputStream fos = null;
		// Exceptions are logged and swallowed, so a returned File does not prove the data was
		// written in full; it can be empty or partial if writing failed after the File object was
		// made.
		try {
			String filePath = Define.IMAGEPATH;

			// The name comes from a millisecond timestamp, so two calls in the same millisecond
			// get the same name, and the second overwrites the first because the stream opens with
			// append set to false.
			String fileName = "BBA" + System.currentTimeMillis() + ".jpg";
			Log.e("WW", "---filePath:" + filePath + fileName);
			try {

				File dirP = new File(filePath);
				if (!dirP.exists()) {
					dirP.mkdirs();
				}

				file = new File(filePath, fileName);

				if (!file.exists())
					file.createNewFile();
				fos = new FileOutputStream(file, false);
				fos.write(data);

			} catch (Exception e) {
				Log.e("WW", "---file转换出错:" + e.getMessage());
				e.printStackTrace();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 将图片压缩成bitmap
	 * 
	 * @param picPath
	 * @return bitmap
	 * @throws FileNotFoundException
	 */
	public static Bitmap getByOptionsBitmap(String picPath) throws FileNotFoundException {
		// 1mb,1048576 bytes = 1mb

		Bitmap bitmap = null;
		File file = new File(picPath);
		try {
			if (!file.exists()) {
				return null;
			}
			// Length in MiB, e.g. 1,572,864 bytes gives 1.5, which falls in the first branch and
			// selects inSampleSize 7.
			double filesize = file.length() / 1048576d;// mb

			// File size maps to sample size as follows: under 0.4 MiB gives 1, 0.4 to 0.7 gives 2,
			// 0.7 to 1.2 gives 5, 1.2 to 2 gives 7, and 2 or more gives 8.
			if (filesize >= 1.2 && filesize < 2) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 7;
				bitmap = BitmapFactory.decodeFile(picPath, opts);
			} else if (filesize >= 2) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 8;
				bitmap = BitmapFactory.decodeFile(picPath, opts);
			} else if (filesize >= 0.7 && filesize < 1.2) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 5;
				bitmap = BitmapFactory.decodeFile(picPath, opts);
			} else if (filesize >= 0.4 && filesize < 0.7) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(picPath, opts);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(picPath, opts);
			}

		} catch (OutOfMemoryError e) {
			return null;
		}
		// Rotation is fixed at 0 degrees, so the decoded bitmap goes through rotateBitmap without
		// being turned.
		int degrees = 0;
		return bitmap == null ? null : rotateBitmap(bitmap, degrees);
	}

	/**
	 * 旋转角度返回bitmap
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix m = new Matrix();
		// The pivot is the image centre, so a rotation keeps the picture around the same middle
		// point; passing filter true to createBitmap smooths the transformed pixels.
		m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
