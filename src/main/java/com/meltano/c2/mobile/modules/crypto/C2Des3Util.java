/*
 * A single static helper that turns a string into Base64 ciphertext. An unknown charset, a short
 * key or a missing algorithm is thrown to the caller.
 */
package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class C2Des3Util {
    // 3DES加密 ECB模式、PKCS5Padding补全，密钥至少24字节，结果Base64
    public static String encode(String value, String encodeType, String keyEncrypt) throws Exception {

        //按指定编码取明文byte数组
        byte[] contentBytes = value.getBytes(encodeType);
        //初始化密钥 DESede算法
        DESedeKeySpec keySpec = new DESedeKeySpec(keyEncrypt.getBytes());
        // DESedeKeySpec uses only the first 24 bytes of the key, which are taken in the platform
        // default charset.
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        //加密
        byte[] resultBytes = cipher.doFinal(contentBytes);
        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline.
        return Base64.encodeToString(resultBytes, Base64.DEFAULT);
    }
}
