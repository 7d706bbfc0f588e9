/*
 * Provides small blocking file helpers: read a whole file as UTF-8 text, empty a directory tree,
 * copy a file, and write a Bitmap as JPEG. Each helper opens and closes its own streams in finally
 * blocks. readFileStr and CopyFile pass IOException to the caller, while saveBitmap reports
 * failure as null.
 */
package com.almetor.babysafety_teacher.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 以UTF-8读出整个文件
     */
    public static String readFileStr(File file) throws IOException {
        // The whole content is buffered before decoding, so a multibyte character split across two
        // 4096-byte reads still decodes correctly.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留；传入文件时删除该文件
     */
    public static void deleteAllFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; then nothing is deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        // A subdirectory is emptied first because File.delete fails on a non-empty
                        // directory; the delete that follows then removes it. Delete results are
                        // ignored, so a file that cannot be removed stays without notice.
                        deleteAllFile(child);
                    }
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 复制文件，目标已存在时覆盖
     */
    public static void CopyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // If mkdirs fails, opening the output stream below throws instead.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            // append=false truncates an existing target before writing.
            OutputStream out = new FileOutputStream(dst, false);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                // If the copy fails midway, a partial dst is left behind.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 把图片以JPEG保存到 dir/fileName
     *
     * @return 保存的文件；保存失败时返回null
     */
    public static File saveBitmap(String dir, Bitmap bitmap, String fileName) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            // Returns the file whenever no IOException occurs; the boolean result of compress is
            // not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
