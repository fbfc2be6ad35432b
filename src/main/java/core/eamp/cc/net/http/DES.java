/*
 * Encrypts and decrypts strings with single DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Each call builds a fresh Cipher and uses the key string's bytes as
 * both the DES key and the IV, so a round trip needs the same key on both sides. Any failure is
 * logged and returned as null.
 */
package core.eamp.cc.net.http;

import core.eamp.cc.base.utils.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des加密解密工具类
 *
 */
public class DES {

    // 加密
    public static String encryptDES(String message, String key) {
        try {
            // The IV is the key's bytes in the platform default charset. DES CBC needs an 8-byte
            // IV, so a key of any other byte length makes init throw, and the method returns null.
            IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
            // The message is encoded as UTF-8, and decryptDES decodes its plaintext as UTF-8 to
            // match.
            byte[] encryptedData = cipher.doFinal(message.getBytes("utf-8"));
            return Base64.encode(encryptedData);
        } catch (Exception e) {
            LogUtil.e("", "---DES---" + e);
            e.printStackTrace();
        }
        return null;
    }

    // 解密
    public static String decryptDES(String decryptString, String decryptKey) {
        try {
            byte[] byteMi = new Base64().decode(decryptString);
            IvParameterSpec zeroIv = new IvParameterSpec(decryptKey.getBytes());
            SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte decryptedData[] = cipher.doFinal(byteMi);

            return new String(decryptedData, "utf-8");
        } catch (Exception e) {
            LogUtil.e("", "---DES---" + e);
            e.printStackTrace();
        }
        return null;
    }
}
