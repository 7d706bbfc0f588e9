/*
 * Encrypts and decrypts account passwords with a fixed AES key in CBC mode, in the same Base64(IV
 * + ciphertext) layout as EncryptTool but with its own key, so the two outputs do not decrypt with
 * each other. Unlike EncryptTool, failures are thrown to the caller rather than turned into "".
 */
package com.almetor.babysafety_teacher.util.aes;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 天翼账号密码的加解密。密文同时保存在本地和应用服务端（userpwd），
 * 所以用应用固定的AES密钥（AES/CBC/PKCS5Padding），结果为Base64(16字节随机IV + 密文)。
 */
public class AES {

    /** 天翼密码的AES密钥（128位，Base64） */
    private static final String KEY = "KCzIj3U6lAtib/coHKxaXw==";

    /**
     * Built once per instance; each call creates its own Cipher, since Cipher objects keep state.
     */
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public AES() throws Exception {
        key = new SecretKeySpec(Base64.decode(KEY, Base64.NO_WRAP), "AES");
        // 确认当前环境支持该算法，不支持时在构造时就抛出
        Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        // A new IV per call makes equal passwords encrypt differently; it is stored as the first
        // 16 bytes.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * @return 明文；空串或null得到""；密文不对时抛出异常
     */
    public String decrypt(String encrypted) throws Exception {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        // Malformed Base64 throws IllegalArgumentException.
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // 16 bytes or fewer cannot hold an IV and one cipher block.
        if (data.length <= 16) {
            throw new IllegalArgumentException("encrypted text too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        // A wrong key or damaged data usually fails the padding check here with an exception.
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
