/*
 * Encrypts passwords in two ways: AES for values kept on the device and read back later, and RSA
 * with a built-in public key for the login request. The AES pair shares the key from aesKey and
 * one layout, a random 16-byte IV followed by ciphertext, Base64 without line breaks, so
 * AESDecrypt only reads what AESEncrypt wrote. Encryption errors become IllegalStateException
 * because algorithms and keys are fixed; decryption errors become "".
 */
package com.almetor.babysafety_teacher.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：
 * <ul>
 * <li>AESEncrypt/AESDecrypt：本地保存的登录密码，用应用固定的AES密钥（AES/CBC/PKCS5Padding，
 * 结果为Base64(16字节随机IV + 密文)）；</li>
 * <li>RSAEncrypt2Base64：登录请求里的密码，用服务端的RSA公钥（RSA/ECB/PKCS1Padding）加密后Base64。</li>
 * </ul>
 */
public class EncryptTool {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 本地密码的AES密钥（128位，Base64） */
    private static final String AES_KEY = "/ZCU7n32ihhoLlNyqxyHNZ==";

    /** 登录密码的RSA公钥（1024位，X.509，Base64）；私钥在服务端 */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9Jojl6IO9diQtTp4yYcz2qCpbQcSM8aGYHFsr40NcTs3wVdvBTmARbefXgswzSNSiOIICZNxNYG5gwS+3QHaOTXxim/o+9orgOFWCZNrJiiGJXEvMz2bg0I+2IIefva2+iXAgNBAdfsr/nFr0lCxZ43aUUanzSnGDKVTSyc9PDwIDAQAB";

    /**
     * One shared generator for all calls; SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return Base64密文；null按""加密
     */
    public static String AESEncrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV per call makes the same password encrypt differently each time; the IV
            // travels as the first 16 bytes of the output.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal((plain == null ? "" : plain).getBytes(UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 明文；空串或无法解密（不是本工具加密的内容）时返回""
     */
    public static String AESDecrypt(String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            // 16 bytes or fewer cannot hold an IV plus one cipher block, so such input is treated
            // as not ours.
            if (data.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A wrong key or damaged data usually fails the padding check in doFinal, which lands
            // in the GeneralSecurityException branch.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), UTF_8);
        } catch (GeneralSecurityException e) {
            LogUtil.d("encrypt", "AESDecrypt failed: " + e);
            return "";
        } catch (IllegalArgumentException e) {
            LogUtil.d("encrypt", "AESDecrypt bad base64: " + e);
            return "";
        }
    }

    /**
     * @return Base64(RSA公钥加密的UTF-8字节)；null按""加密
     */
    public static String RSAEncrypt2Base64(String plain) {
        try {
            // The public key is rebuilt from its X.509 Base64 form on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits one block to the modulus size minus 11 bytes, for example 117
            // for a 1024-bit key. Longer UTF-8 input makes doFinal throw, which surfaces as
            // IllegalStateException.
            byte[] encrypted = cipher.doFinal((plain == null ? "" : plain).getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key is decoded anew on each call, so no key object is kept between calls.
     */
    private static SecretKeySpec aesKey() {
        return new SecretKeySpec(Base64.decode(AES_KEY, Base64.NO_WRAP), "AES");
    }
}
