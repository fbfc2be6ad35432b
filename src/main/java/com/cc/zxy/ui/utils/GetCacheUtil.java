/*
 * Wraps the network layer's response cache, keyed by an API path and a parameter map. readCache
 * passes the cached map to a callback, and addCache serialises a map to JSON with Gson before
 * storing it.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.http.ServerEngineLogic;

/**
 * 接口数据的本地缓存：按接口路径和参数存取，读写都交给网络层的缓存。
 */
public class GetCacheUtil {

    public interface ReadCacheCallBack {
        /**
         * 在主线程回调；没有缓存时 result 为 null
         */
        void readCache(Map<String, Object> result);
    }

    public static void readCache(Context context, String key, Map<String, Object> params, final ReadCacheCallBack callBack) {
        ServerEngineLogic.readCacheData(key, params, new ServerEngineLogic.ServerCacheCallBack() {
            @Override
            public void onCache(Map<String, Object> tmp) {
                // A null callback is allowed; the cached result is then dropped.
                if (callBack != null) {
                    callBack.readCache(tmp);
                }
            }
        });
    }

    public static void addCache(Context context, Map<String, Object> data, String key, Map<String, Object> params) {
        // Null data is skipped instead of being written to the cache.
        if (data == null) {
            return;
        }
        ServerEngine.writeDataToCache(key, params, new Gson().toJson(data));
    }
}
