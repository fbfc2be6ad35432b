/*
 * Thin static wrappers that forward their argument unchanged to core StrUtils, so behaviour on
 * null, blank or odd input is whatever StrUtils defines.
 */
package altetec.oa.com.meltano.iappoffice.util;

import core.eamp.cc.base.utils.StrUtils;

/**
 * 字符串工具，交由 core.eamp.cc.base.utils.StrUtils 处理
 */
public class StringUtil {

    /**
     * 文件大小格式化，如 1536 -> 1.50KB
     */
    public static String formetFileSize(long fileSize) {
        return StrUtils.getFormatSize(fileSize);
    }

    /**
     * null、空白与 "null" 都算空
     */
    public static boolean isBlank(String str) {
        return StrUtils.isBlank(str);
    }

    /**
     * null 转为空字符串
     */
    public static String deNull(String str) {
        return StrUtils.deNull(str);
    }

    /**
     * null 转为空字符串，其它取 toString()
     */
    public static String Object2String(Object obj) {
        return StrUtils.o2s(obj);
    }
}
