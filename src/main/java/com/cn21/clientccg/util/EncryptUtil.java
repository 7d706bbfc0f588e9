package com.cn21.clientccg.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：AES对称加密（文本输出）与MD5摘要
 */
public class EncryptUtil {

    /**
     * AES-128加密，密钥为key的MD5摘要（16字节），ECB/PKCS5Padding，结果为Base64文本。
     * The same plain text and key always give the same output, so the server can derive the
     * same dynamic key.
     *
     * @return 密文的Base64文本，加密失败或参数为null时返回null
     */
    public static String encrypt(String plain, String key) {
        if (plain == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "encrypt fail", e);
            return null;
        }
    }

    /**
     * @return 字符串（UTF-8）的MD5摘要，32位小写十六进制；参数为null时返回null
     */
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        }
        return md5Hex(str.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "md5 fail", e);
            return null;
        }
    }
}
