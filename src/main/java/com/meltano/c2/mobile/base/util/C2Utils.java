/*
 * Turns plain Java maps into React Native WritableMaps so that native results can be passed to
 * JavaScript callbacks.
 */
package com.meltano.c2.mobile.base.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * RN 数据转换工具
 */
public class C2Utils {

    /**
     * 将 Map 转成 RN 的 WritableMap，嵌套的 Map 一并转换
     */
    public static WritableMap getWritableMapFromMap(Map map) {
        WritableMap writableMap = Arguments.createMap();
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            // String.valueOf turns any key into text, so the Integer key 1 becomes "1" and a null
            // key becomes "null".
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value == null) {
                writableMap.putNull(key);
            } else if (value instanceof String) {
                writableMap.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                // Integer is tested before Number so that whole ints stay ints, while Long, Float
                // and Double all fall to putDouble; for example Long 5 becomes 5.0.
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                writableMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                // Nested maps are converted recursively, depth-first.
                writableMap.putMap(key, getWritableMapFromMap((Map) value));
            } else {
                // Any other value, such as a List, is sent as its toString text rather than as an
                // array.
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }
}
