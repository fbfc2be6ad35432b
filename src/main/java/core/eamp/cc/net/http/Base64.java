/*
 * Encodes and decodes standard Base64. It uses a character table and a 128-entry reverse index
 * built once, where -1 marks characters outside the alphabet. encode works on groups of 3 bytes.
 * decode shifts 6 bits per character into an accumulator and emits a byte whenever 8 bits are
 * available.
 */
package core.eamp.cc.net.http;

import java.io.ByteArrayOutputStream;

/**
 * 标准 Base64（RFC 4648，带 '=' 补位，不换行）。解码时忽略空白。
 */
public class Base64 {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] INDEX = new int[128];

    static {
        for (int i = 0; i < INDEX.length; i++) {
            INDEX[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            INDEX[ALPHABET[i]] = i;
        }
    }

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            // Missing bytes of the last group count as 0, and their output characters are replaced
            // by '='. For example, the single byte 0x4D gives "TQ==".
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            int triple = (b0 << 16) | (b1 << 8) | b2;
            sb.append(ALPHABET[(triple >> 18) & 0x3f]);
            sb.append(ALPHABET[(triple >> 12) & 0x3f]);
            sb.append(i + 1 < data.length ? ALPHABET[(triple >> 6) & 0x3f] : '=');
            sb.append(i + 2 < data.length ? ALPHABET[triple & 0x3f] : '=');
        }
        return sb.toString();
    }

    /**
     * 解码；遇到不属于 Base64 的字符时抛出 IllegalArgumentException。
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Decoding stops at the first '=' and ignores anything after it. Leftover bits fewer
            // than 8 are dropped, which is how padding trims the output.
            if (c == '=') {
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            int v = c < 128 ? INDEX[c] : -1;
            if (v < 0) {
                throw new IllegalArgumentException("Illegal base64 character: " + c);
            }
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                // Only the 8 bits just above the remaining bit count are taken, so older high bits
                // that shift out of the int never affect the result.
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
