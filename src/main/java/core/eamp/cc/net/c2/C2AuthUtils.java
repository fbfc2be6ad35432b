/*
 * Makes OAuth2 calls to the server at NetLibConfig.C2_AUTH_URL as asynchronous HTTP GETs. Each
 * public method builds a parameter map, with tokens read through DE.getGlobalVar, and hands it to
 * requestGetByAsyn. That method URL-encodes the query, adds device headers and enqueues the call
 * on one shared OkHttpClient. Responses are parsed as JSON maps and delivered to the ReqCallBack
 * on the main thread through a Handler. A 400 or 401 on a normal call starts a token refresh. A
 * successful refresh stores the new tokens and sends C2_BROADCAST_TOKEN_REFRESH_OK; a rejected
 * refresh broadcasts a failure instead.
 */
package core.eamp.cc.net.c2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.config.NetLibConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class C2AuthUtils {
    /**
     * One client, with 10-second connect, read and write timeouts, serves every request made
     * through this instance.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile C2AuthUtils mInstance = null;
    /**
     * Bound to the main looper of the context given to the constructor; every callback is posted
     * through it.
     */
    private Handler okHttpHandler;
    private Gson gson = new Gson();

    /**
     * Built on GATEWAY_URI, while the token calls below use C2_AUTH_URL. Parameters are appended
     * as they are, without encoding.
     */
    public static String getAuthHtmlUrl() {
        return NetLibConfig.GATEWAY_URI + "oauth2/authorize" + "?client_id=" + NetLibConfig.C2_AUTH_CLIENT_ID + "&response_type=code&redirect_uri=" + NetLibConfig.C2_REDICT_URI;
    }

    /**
     * Exchanges the code from the authorization redirect. The callback receives the parsed map,
     * but the tokens are not stored here, unlike in c2UpdateToken.
     */
    public void c2GetAccessToken(String code, ReqCallBack reqCallBack) {
        String uri = NetLibConfig.C2_AUTH_URL + "oauth2/access_token";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", NetLibConfig.C2_AUTH_CLIENT_ID);
        map.put("client_secret", NetLibConfig.C2_AUTH_CLIENT_SECRET);
        map.put("redirect_uri", NetLibConfig.C2_REDICT_URI);
        map.put("grant_type", "authorization_code");
        map.put("code", code);
        requestGetByAsyn(uri, map, reqCallBack);
    }

    public void c2GetUserInfo(ReqCallBack reqCallBack) {
        String url = NetLibConfig.C2_AUTH_URL + "oauth2/user_info";
        HashMap<String, String> map = new HashMap<String, String>();
        String access_token = DE.getGlobalVar("C2_ACCESS_TOKEN");
        map.put("access_token", access_token);
        requestGetByAsyn(url, map, reqCallBack);
    }

    public void c2UpdateToken(ReqCallBack reqCallBack) {
        String url = NetLibConfig.C2_AUTH_URL + "oauth2/refresh_token";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", NetLibConfig.C2_AUTH_CLIENT_ID);
        map.put("client_secret", NetLibConfig.C2_AUTH_CLIENT_SECRET);
        map.put("grant_type", "refresh_token");
        String refresh_token = DE.getGlobalVar("C2_REFRESH_TOKEN");
        map.put("refresh_token", refresh_token);
        // The true flag makes the response handler save the new tokens and broadcast on success.
        // On a 400 or 401 it broadcasts a failure instead of refreshing again, so refreshes cannot
        // repeat in a loop.
        requestGetByAsyn(true, url, map, reqCallBack);

    }

    public void c2TokenCheck(ReqCallBack reqCallBack) {
        String url = NetLibConfig.C2_AUTH_URL + "oauth2/introspect";
        HashMap<String, String> map = new HashMap<String, String>();
        String token = DE.getGlobalVar("C2_ACCESS_TOKEN");
        map.put("access_token", token);
        requestGetByAsyn(url, map, reqCallBack);
    }

    public void c2LogOut(ReqCallBack reqCallBack) {
        String url = NetLibConfig.C2_AUTH_URL + "oauth2/applogout";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", NetLibConfig.C2_AUTH_CLIENT_ID);
        map.put("response_type", "code");
        // Logout sends the SSO token, not the C2 access token.
        String token = DE.getGlobalVar("SSO_TOKEN");
        map.put("sso_token", token);
        requestGetByAsyn(url, map, reqCallBack);
    }
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * The constructor is public, so instances other than the singleton can be created, each with
     * its own client and handler.
     */
    public C2AuthUtils(Context mContext) {
        mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        okHttpHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static C2AuthUtils getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (C2AuthUtils.class) {
                if (mInstance == null) {
                    mInstance = new C2AuthUtils(mContext);
                }
            }
        }
        return mInstance;
    }

    private void requestGetByAsyn(final boolean isrefresh, String actionUrl, HashMap<String, String> paramsMap, final ReqCallBack callBack) {
        StringBuilder tempParams = new StringBuilder();
        try {
            // 处理参数
            int pos = 0;
            // Parameters are joined in HashMap iteration order, so their order in the query is not
            // fixed. For example, {code=a b, grant_type=x} may become grant_type=x&code=a+b.
            Iterator<String> iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (pos > 0) {
                    tempParams.append("&");
                }
                // A null value, such as an unset token, throws here. The request is then not sent
                // and the callback gets a failure.
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                pos++;
            }
            String requestUrl = String.format("%s?%s", actionUrl, tempParams.toString());
            Request request = addHeaders()
                    .url(requestUrl)
                    .build();
            final Call call = mOkHttpClient.newCall(request);
            // OkHttp runs these callbacks on a worker thread, which is why results are handed to
            // the main thread through the handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Reached on network errors, timeouts or cancellation, before any HTTP status
                    // exists.
                    failedCallBack("访问失败", callBack);
                    LogUtil.e("", "FLAG-----errorr-" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {//回调的方法执行在子线程。
                        // The body can be read only once, and string() also closes it.
                        String string = response.body().string();
                        // A successful response with a blank body is reported as a failure.
                        if (StrUtils.isBlank(string)) {
                            failedCallBack("数据格式错误", callBack);
                            return;
                        }
                        try {
                            // Parsed into a raw Map, so numeric fields arrive as Double.
                            Map map = gson.fromJson(string, Map.class);
                            if (isrefresh) {
                                DE.setGlobalVar("C2_ACCESS_TOKEN", StrUtils.o2s(map.get("access_token")));
                                DE.setGlobalVar("C2_REFRESH_TOKEN", StrUtils.o2s(map.get("refresh_token")));
                                // Listeners learn of new tokens through this broadcast, because
                                // the automatic refresh from the 401 path has no callback.
                                Intent intent = new Intent("C2_BROADCAST_TOKEN_REFRESH_OK");
                                BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                            }
                            successCallBack(map, callBack);
                        } catch (Exception e) {
                            // Catches non-object JSON as well as any error while saving tokens or
                            // broadcasting.
                            failedCallBack("数据格式错误", callBack);
                        }
                    } else {
                        // Closes the unread body; the status code is still available afterwards.
                        response.close();
                        // Both 400 and 401 are treated as an expired authorization.
                        if (response.code() == 401 || response.code() == 400) {

                            failedCallBack("授权过期", callBack);//Unauthorized
                            // A rejected refresh ends the chain with a failure broadcast. A
                            // rejected ordinary call starts one refresh with a null callback, and
                            // the original request is not retried here.
                            if (isrefresh) {
                                Intent intent = new Intent(Constant.C2_BROADCAST_TOKEN_FAILUER);
                                BaseApplication.getInstance().sendBroadcast(intent);
                            } else {
                                c2UpdateToken(null);
                            }
                        } else {
                            failedCallBack("服务器错误", callBack);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are logged, and the callback gets a failure.
            LogUtil.e("", "FLAG-----error-" + e.toString());
            failedCallBack("访问失败", callBack);
        }
    }

    private void requestGetByAsyn(String actionUrl, HashMap<String, String> paramsMap, final ReqCallBack callBack) {
        requestGetByAsyn(false, actionUrl, paramsMap, callBack);
    }


    /**
     * Posting to the main looper means the callback runs after the worker thread returns. A null
     * callback, as in the automatic refresh, drops the result.
     */
    private void successCallBack(final Map map, final ReqCallBack callBack) {
        //在主线程执行回调
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(map);
                }
            }
        });
    }

    /**
     * Like successCallBack, this is posted to the main thread, and a null callback drops the
     * message.
     */
    private void failedCallBack(final String errorMsg, final ReqCallBack callBack) {
        //在主线程执行回调
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Each request carries the device model, OS release and app version as headers, read again on
     * every call.
     */
    private Request.Builder addHeaders() {
        Request.Builder builder = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", "application/json")
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion());

        return builder;
    }


}
