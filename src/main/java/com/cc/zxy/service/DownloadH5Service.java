/*
 * Fetches the home poster from "/lzhd/v1/activity/getHomePoster" each time the service is started.
 * The callback reads data.poster from the response body and stores its jumpUrl, fujian and hdTitle
 * values as linkUrl, imageUrl and imageTitle under the "splash" preferences. The stored values are
 * written only when the application context is non-null.
 */
package com.cc.zxy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.utils.SPUtils;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import java.util.Map;

public class DownloadH5Service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerEngineLogic.serverCallRest("GET", "/lzhd/v1/activity/getHomePoster", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> body, boolean success, int statusCode, String errMsg, Map<String, Object> orginalResult) {
                // Each value starts empty, so a missing or malformed poster stores empty strings
                // and replaces whatever was saved before.
                String linkUrl = "";
                String imageUrl = "";
                String imageTitle = "";

                if(EAMPApplication.getContext()!=null){
                    // If body, "data" or "poster" is missing or has another type, the exception
                    // lands here before linkUrl is set, so all three values stay "". If only the
                    // inner block fails, linkUrl is kept and the image fields that were not yet
                    // read stay "".
                    try{
                        Map<String, Object> map = (Map<String, Object>) body.get("data");
                        Map<String, Object> poster = (Map<String, Object>) map.get("poster");
                        linkUrl = StrUtils.o2s(poster.get("jumpUrl"));
                        try {
                            imageUrl = StrUtils.o2s(poster.get("fujian"));
                            imageTitle = StrUtils.o2s(poster.get("hdTitle"));
                        }catch (Exception e){

                        }

                    }catch (Exception e){}

                    // The three writes run even after a parse failure, so the saved splash entries
                    // always come from the same response.
                    SPUtils.put(EAMPApplication.getContext(), "splash", "linkUrl", linkUrl);
                    SPUtils.put(EAMPApplication.getContext(), "splash", "imageUrl", imageUrl);
                    SPUtils.put(EAMPApplication.getContext(), "splash", "imageTitle", imageTitle);
                }
                return false;
            }
        },false);
        return super.onStartCommand(intent, flags, startId);
    }
}
