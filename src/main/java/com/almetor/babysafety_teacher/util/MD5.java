/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.almetor.babysafety_teacher.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX_LOW = "0123456789abcdef".toCharArray();

    /**
     * UTF-8字节的MD5，32位小写十六进制；null按""处理
     */
    public static String getDigest2Low(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two digits, high nibble first. The mask removes sign extension:
                // byte 0xA5 (-91) >> 4 is -6, and & 0xf gives 10, so 'a', then 5 gives '5'.
                out[i * 2] = HEX_LOW[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX_LOW[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5 and UTF-8, so neither catch is reached in practice.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
