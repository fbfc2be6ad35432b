/*
 * Turns OkHttp results into one ServerCallback.serverCallback call that carries the call name, a
 * data map, a success flag, a status code, a message and the original params. The setters must run
 * before the handler is given to OkHttp, because both callbacks read those fields. A body is
 * handled in one of two ways: as REST JSON keyed by HTTP status, or as a command response decoded
 * through ServerEngine.decodeCmd into head and data maps. A result judged successful is written
 * through ServerEngine.writeDataToCache when caching was requested.
 */
package core.eamp.cc.net.http;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * http回调处理类、
 *
 */
public class HttpResponseHandler implements okhttp3.Callback {
    private ServerCallback callback;
    private String callName;
    private Map<String, Object> callParams;
    /**
     * Caching happens only when this is set and success ends as "true" at the bottom of
     * onResponse.
     */
    private boolean needCache = false;
    private boolean isRestful = false;

    public void setCache(boolean cache) {
        this.needCache = cache;
    }

    public void setCallback(ServerCallback callback) {
        this.callback = callback;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setCallParams(Map<String, Object> callParams) {
        this.callParams = callParams;
    }

    public void setRestful(boolean restful) {
        this.isRestful = restful;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        LogUtil.d("", "FLAG------onFailure=" + e);

        // A cancelled call ends with no callback at all, so a caller that cancels gets no notice.
        if (call.isCanceled()) {
            LogUtil.d("", "FLAG---onFailure---is Canceled------");
            LogUtil.d("", "FLAG---onFailure---is Canceled------");
            return;
        }
        if (callback != null) {
            // Transport failures report code -1. That keeps them apart from -2, used for malformed
            // command responses, and from real HTTP codes.
            callback.serverCallback(callName, null, false, -1, "网络连接异常，请检查网络！", callParams);
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        String str;
        // The body is read before the cancel check, so a cancelled call still downloads its whole
        // body.
        str = response.body().string();

        Map resultMap;
        if (call.isCanceled()) {
            LogUtil.d("", "FLAG----onResponse--is Canceled------");
            LogUtil.d("", "FLAG----onResponse--is Canceled------");
            return;
        }
        String success = "false";
        if (this.isRestful) {
            if (response.code() == 200) {
                try {
                    Gson gson = new Gson();
                    Object obj = gson.fromJson(str, Object.class);
                    Map<String, Object> res = new HashMap<>();
                    res.put("data", obj);
                    // str is replaced by the wrapped form, so a body of {"a":"b"} is cached as
                    // {"data":{"a":"b"}}.
                    str = gson.toJson(res);
                    if (callback != null) {
                        callback.serverCallback(callName, res, true, response.code(), "", callParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (callback != null) {
                        MobclickAgent.reportError(BaseApplication.getInstance(), callName + e.getMessage());
                        callback.serverCallback(callName, null, true, response.code(), "数据异常", callParams);
                    }
                }
                // This is reached after both the parse path and the catch path, so any 200
                // qualifies for caching. After the catch path, str is still the raw body.
                success = "true";

            } else if (response.code() == 204) {
                if (callback != null) {
                    callback.serverCallback(callName, null, true, response.code(), "", callParams);
                }
            } else {
                if (response.code() == 401) {
                    // A 401 first starts a token refresh through TokenHelper, and the error
                    // callback below still fires for this call.
                    TokenHelper.getInstance().loginRefreshToken(callName);
                }

                try {
                    Gson gson = new Gson();
                    Object obj = gson.fromJson(str, Object.class);
                    Map<String, Object> res = new HashMap<>();
                    res.put("errorData", obj);
                    str = gson.toJson(res);
                    if (callback != null) {
                        callback.serverCallback(callName, res, false, response.code(), "操作失败，请稍后再试。", callParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.serverCallback(callName, null, false, response.code(), "未获取到数据！", callParams);
                    }
                }
            }
        }

        else if ((resultMap = ServerEngine.decodeCmd(str)) == null) {
            if (callback != null) {
                callback.serverCallback(callName, null, false, -2, "后台数据封装错误！", callParams);
            }
            return;
        }
        else {
            if (resultMap.get("head") == null || resultMap.get("data") == null) {
                if (callback != null) {
                    callback.serverCallback(callName, null, false, -2, "后台数据封装错误！", callParams);
                }
                return;
            }

            Map head = (Map) resultMap.get("head");
            Map data = (Map) resultMap.get("data");
            // head must hold success and code as strings, and code must be numeric. A missing
            // success or a non-numeric code throws out of onResponse before the callback runs.
            success = (String) head.get("success");
            String code = (String) head.get("code");
            String desc = (String) head.get("desc");
            if (callback != null) {
                callback.serverCallback(callName, data, success.equals("true"), Integer.parseInt(code), desc, callParams);
            }
        }

        // For command responses str is still the raw body, so the undecoded text is what gets
        // cached.
        if (success.equals("true") && needCache) {
            ServerEngine.writeDataToCache(callName, callParams, str);
        }
        return;
    }
}
