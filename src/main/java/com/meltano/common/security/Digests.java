/*
 * Provides random salt and salted, iterated SHA-1 digests as static helpers that share one
 * SecureRandom.
 */
package com.meltano.common.security;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * 摘要工具：随机盐与加盐、多次迭代的 SHA-1
 */
public class Digests {

    private static final String SHA1 = "SHA-1";

    /**
     * Shared by every generateSalt call.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * 随机生成 numBytes 字节的盐
     */
    public static byte[] generateSalt(int numBytes) {
        // A negative numBytes throws NegativeArraySizeException; 0 gives an empty array.
        byte[] bytes = new byte[numBytes];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * SHA-1：先加盐摘要一次，再对结果重复摘要，共 iterations 次
     */
    public static byte[] sha1(byte[] input, byte[] salt, int iterations) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA1);
            // A null salt means the first round hashes the input alone. The salt only enters the
            // first round.
            if (salt != null) {
                digest.update(salt);
            }
            byte[] result = digest.digest(input);
            // With iterations 3: sha1(salt + input), then sha1 of that, then sha1 again. With 0 or
            // 1, only the first round runs.
            for (int i = 1; i < iterations; i++) {
                digest.reset();
                result = digest.digest(result);
            }
            return result;
        } catch (GeneralSecurityException e) {
            // SHA-1 is required of every Java platform, so a lookup failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
