/*
 * Encrypts a UTF-8 string with AES/CBC/PKCS5Padding under a key taken from the bytes of a string,
 * and returns the ciphertext as Base64 text. Any encoding or cipher error reaches the caller as an
 * exception.
 */
package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class C2AesUtil {
    // 加密 指定CBC模式、PKCS5Padding补全方式 16位补全
    public static String encode(String value, String keyEncrypt) throws Exception {

        //获取byte数组
        byte[] contentBytes = value.getBytes("UTF-8");
        byte[] keyBytes = keyEncrypt.getBytes();
        //初始化密钥 AES算法
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = keyEncrypt.getBytes();
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        //设置为加密模式 AES/CBC/PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // init throws if the key bytes are not a valid AES key length (16, 24 or 32 bytes) or the
        // IV is not 16 bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,iv);
        //加密
        byte[] resultBytes = cipher.doFinal(contentBytes);
        // Base64.DEFAULT wraps its output with line breaks, so the returned text can contain
        // newline characters.
        String valueBase64 = Base64.encodeToString(resultBytes, Base64.DEFAULT);
        return valueBase64;
    }
}
