/*
 * Null-tolerant emptiness checks for lists and object arrays.
 */
package com.cc.zxy.ui.utils;

import java.util.List;

public class ListUtils {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * null 或长度为 0
     */
    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
