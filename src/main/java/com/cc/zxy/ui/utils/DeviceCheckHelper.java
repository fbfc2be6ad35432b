/*
 * When a user is logged in, posts this device's terminal id, OS and app version, brand and model
 * with the given isLogin flag to the awaken endpoint and ignores the reply; when no one is logged
 * in, it does nothing.
 */
package com.cc.zxy.ui.utils;

import android.os.Build;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

public class DeviceCheckHelper {
    public void loginDeviceCheck(String isLogin) {
        if (DE.isLogin()) {
            Map map = new HashMap<>();
            map.put("terminalId", BaseApplication.getInstance().getUUID());
            map.put("terminalType", "android");
            map.put("appversion", BaseApplication.getInstance().getAppVersion());
            map.put("brand", Build.BRAND);
            map.put("model", Build.MODEL);
            map.put("osRelease", Build.VERSION.RELEASE);
            map.put("isLogin",isLogin);
            ServerEngine.serverCallRest("POST", "/app/v1/logins/awakenapp", null, map, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                    return false;
                }
            });
        }
    }
}
