/*
 * Static text codecs: bytes to lowercase hex and back, and decoding of HTML character references.
 * Unknown or malformed references are left in the text as written.
 */
package com.meltano.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编码工具：Hex 与 HTML 转义
 */
public class Encodes {

    /**
     * Lowercase, so encodeHex never emits A–F.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static final Map<String, Character> HTML_ENTITIES = new HashMap<>();

    static {
        HTML_ENTITIES.put("lt", '<');
        HTML_ENTITIES.put("gt", '>');
        HTML_ENTITIES.put("amp", '&');
        HTML_ENTITIES.put("quot", '"');
        HTML_ENTITIES.put("apos", '\'');
        HTML_ENTITIES.put("nbsp", '\u00A0');
    }

    /**
     * 字节数组转小写十六进制字符串
     */
    public static String encodeHex(byte[] input) {
        // Each byte becomes two characters, so the output is twice the input length; a null array
        // throws NullPointerException.
        char[] out = new char[input.length * 2];
        for (int i = 0; i < input.length; i++) {
            // Java bytes are signed and >> extends the sign, so the mask keeps only the high
            // nibble. For example, 0xAF (−81) gives 10 and 15, which is "af".
            out[i * 2] = HEX_DIGITS[(input[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[input[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] decodeHex(String input) {
        // The length must be even, because each byte needs two digits.
        if (input.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[input.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper and lower case, so "0aF3" gives {0x0A, 0xF3}.
            int high = Character.digit(input.charAt(i * 2), 16);
            int low = Character.digit(input.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                // The index in the message is a character position, the start of the bad pair.
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i * 2);
            }
            // The cast keeps the low 8 bits, so 0xF3 is stored as −13.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * HTML 反转义：&lt; &gt; &amp; &quot; &apos; &nbsp; 以及 &#十进制; &#x十六进制;
     */
    public static String unescapeHtml(String html) {
        // Null passes through unchanged instead of throwing.
        if (html == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(html.length());
        int i = 0;
        while (i < html.length()) {
            char c = html.charAt(i);
            // Looks for the next ';' anywhere after '&'.
            int end = c == '&' ? html.indexOf(';', i) : -1;
            // end > i + 1 requires at least one character between '&' and ';', so "&;" is copied
            // as is.
            if (end > i + 1) {
                String entity = html.substring(i + 1, end);
                // Named references are case-sensitive: "&LT;" is not in the map and stays as
                // written.
                Character named = HTML_ENTITIES.get(entity);
                Integer codePoint = null;
                if (entity.startsWith("#x") || entity.startsWith("#X")) {
                    // "&#x41;" parses 41 in base 16 to 65 and gives 'A'.
                    codePoint = parseCodePoint(entity.substring(2), 16);
                } else if (entity.startsWith("#")) {
                    codePoint = parseCodePoint(entity.substring(1), 10);
                }
                // When the lookup fails, the code falls through and copies only the '&'. Scanning
                // then resumes at the next character, so "&foo;" comes out unchanged.
                if (named != null) {
                    out.append(named.charValue());
                    i = end + 1;
                    continue;
                }
                if (codePoint != null) {
                    // appendCodePoint writes two chars for code points above U+FFFF.
                    out.appendCodePoint(codePoint);
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static Integer parseCodePoint(String digits, int radix) {
        try {
            // An empty digit string, as in "&#;", throws NumberFormatException. Out-of-range
            // values fail isValidCodePoint; both cases give null.
            int codePoint = Integer.parseInt(digits, radix);
            return Character.isValidCodePoint(codePoint) ? codePoint : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
