/*
 * Computes an MD5 digest of a string and renders it as upper-case hexadecimal. Each call gets its
 * own MessageDigest, so concurrent callers share no state.
 */
package com.galdavel.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX_UP = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of s as 32 upper-case hex digits; null is taken as "".
     */
    public static String getDigest2Up(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two digits, high nibble first. The & 0xf drops the sign bits
                // that >> 4 copies in, so byte -1 gives "FF" and not an index out of range.
                out[i * 2] = HEX_UP[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX_UP[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Both checked failures are rethrown unchecked, since every Java platform must provide
            // MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
