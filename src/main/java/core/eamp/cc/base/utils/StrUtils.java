/*
 * String helpers for null-tolerant conversion, blank checks, MD5 hashing, URL checks, query
 * parsing, file-size formatting and extension extraction. The conversions go through o2s, which
 * maps null to an empty string, and they fall back to 0 or false instead of throwing.
 */
package core.eamp.cc.base.utils;

import android.util.Patterns;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class StrUtils {
    // json数据 Object转为String
    public static String o2s(Object src) {
        if (src == null) {
            return "";
        } else {
            return src.toString();
        }
    }

    // 判断Object是否为空
    public static boolean isBlank(Object cs) {
        // Blank means null, whitespace only, or exactly "null"; " null " is not blank, because
        // only its length is checked after trimming.
        return (cs == null) || (cs.toString().trim().length() == 0) || ("null".equals(cs.toString()));
    }

    /**
     * 加密MD5
     */
    public static String toMD5(String src) {
        try {
            MessageDigest agent = MessageDigest.getInstance("MD5");
            // The bytes use the platform default charset; a null src throws inside the try and
            // yields an empty string.
            agent.update(src.getBytes());
            // Padded to 32 hex characters, leading zeros included.
            String value = String.format("%032x", new BigInteger(1, agent.digest()));
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    // 判断是否为url
    public static boolean isUrl(String src) {

        if (src == null) return false;

        // Case-insensitive prefix test; the "http:" check also accepts "http:" without slashes.
        return src.toLowerCase().startsWith("http://") || src.toLowerCase().startsWith("https://") || src.toLowerCase().startsWith("http:");
    }

    // 判断是否含有url标识
    public static String isContainsUrl(String Str) {
        Matcher m = Patterns.WEB_URL.matcher(Str);
        if (m.find()) {
            return m.group();
        } else {
            return "";
        }
    }

    public static boolean isPureUrl(String src) {
        if (src == null) return false;

        src = src.trim();
        // After trimming, the text needs an http or https prefix, some WEB_URL match, and no
        // spaces.
        return isUrl(src) && !isBlank(isContainsUrl(src)) && !src.contains(" ");
    }

    // 字节大小格式化显示，返回带B、KB、MB、GB、TB的字符串
    public static String getFormatSize(double size) {
        // Each step divides by 1024: 1536 gives "1.50KB", while 512 stays in bytes as "512.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return String.valueOf(size) + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    public static String getExtensionByURL(String url) {
        // Takes the text after the last dot. With no dot, the whole string comes back, and a query
        // stays attached: "a/b.png?x=1" gives "png?x=1".
        return !"".equals(deNull(url)) ? url.substring(url.lastIndexOf(".") + 1) : "";
    }

    public static String getExtensionByFileType(String fileType) {
        return !"".equals(deNull(fileType)) ? fileType.substring(fileType.lastIndexOf("/") + 1) : "";
    }

    // null转为空字符串
    public static String deNull(String src) {
        return (null == src) ? "" : src;
    }

    // 得到Url
    public static String UrlPage(String strURL) {
        String strPage = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        // Returns the part before the first '?' only when something follows it: "a?b" gives "a",
        // while "a?" and "a" give null, because split drops trailing empty parts.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }
        return strPage;
    }

    // Url截取
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        // Only the text between the first and second '?' is returned: "p?x=1?y=2" gives "x=1".
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    // Url参数获取
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        // 每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // No decoding is done. "x=1&y&z=" maps x to 1 and both y and z to empty strings,
            // "k=a=b" maps k to a, and a repeated key keeps its last value.
            arrSplitEqual = strSplit.split("[=]");

            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    // 只有参数没有值，值记为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    // 类型属性值转换
    public static Integer o2i(Object obj) {
        try {
            // Parses as a double and then truncates toward zero: "3.9" gives 3 and "-3.9" gives
            // -3, while null or unparseable text gives 0.
            return (int) Double.valueOf(o2s(obj)).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long o2l(Object obj) {
        try {
            // Accepts whole numbers only: "3.0" fails and gives 0.
            return Long.valueOf(o2s(obj));
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean o2b(Object obj) {
        try {
            // True only for "true" in any case; Boolean.valueOf never throws.
            return Boolean.valueOf(o2s(obj));
        } catch (Exception e) {
            return false;
        }
    }
}
