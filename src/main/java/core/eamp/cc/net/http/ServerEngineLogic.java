/*
 * Builds and sends the app's HTTP requests through shared OkHttp clients, and keeps a file cache
 * of responses keyed by an MD5 of the call name plus the JSON of its parameters. The command-style
 * calls wrap a command id, device and app fields, and the parameters into one JSON envelope,
 * DES-encrypt it while encryption is "true", and send it as the "string" query parameter. The
 * REST-style calls join URL parameters into a query string, add fixed headers and a bearer token,
 * and send a JSON body for POST, PUT and DELETE. Asynchronous calls give the response to an
 * HttpResponseHandler and return any cached result at once; the same MD5 tags the request so
 * cancelCall can find it.
 */
package core.eamp.cc.net.http;

import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.c2.C2AuthUtils;
import core.eamp.cc.net.config.NetLibConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 与服务器交互的接口
 */
public class ServerEngineLogic {
    /**
     * Content type for the JSON request bodies that the REST-style methods attach to any request
     * type other than GET.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * Shared plain client, built lazily by whichever call method runs first. Its connect timeout
     * is fixed by that method: 15 s from serverCall or serverCallHttps, 20 s from serverCallRest
     * or serverCallNoGateway, 50 s from serverSyncCallRest.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * HTTPS client made from mOkHttpClient.newBuilder(). OkHttp's derived builders share the
     * parent's dispatcher, so cancelCall and cancelCallAll also reach the calls made here.
     */
    private static OkHttpClient mOkHttpsClient;

    /**
     * encodeCmd and the one-argument decodeCmd compare this with "true". While it matches,
     * outgoing command envelopes are DES-encrypted and incoming or cached command text is
     * decrypted before parsing.
     */
    private static String encryption = "true";
    // gson object
    protected static Gson gson = new Gson();

    /**
     * produce md5 by params and config parameters
     *
     * @param params    params
     * @param callParam call params
     * @return md5 with string
     */
    private static String getMD5FromRequest(String params, Map<String, Object> callParam) {
        // The key covers both the name and the parameter values, so one call made with two
        // different parameter maps gets two cache files and two different request tags.
        String tmp = params + (new Gson()).toJson(callParam);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // non-ASCII values hash the same way on every device.
            byte[] bytes = tmp.getBytes();
            digest.update(bytes, 0, bytes.length);
            // The signum of 1 makes the digest a positive number. toString(16) drops leading
            // zeros, so a digest starting with byte 0x0a yields a key starting "a" and shorter
            // than 32 characters. This is harmless because every reader and writer derives the key
            // through this same method.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            // A null key means no cache file can be named. The three cache helpers in this class
            // read it as a miss, or as a write that did not happen.
            return null;
        }
    }

    /**
     * Cache lookup for command-style calls. The file holds the response text in the same form the
     * server sent it, so it goes through decodeCmd, and only its "data" entry is returned.
     */
    private static Map<String, Object> readDataFromCache(String call, Map<String, Object> param) {
        String md5 = getMD5FromRequest(call, param);
        if (md5 == null) {
            return null;
        }
        String cache = StorageEngine.readFile(StorageEngine.getCachePath() + md5);
        if (cache == null) {
            return null;
        }
        // decodeCmd decrypts only while encryption is "true", and fromJson turns a parse failure
        // into null. A file written in the other mode therefore reads back as a miss.
        Map raw_result = decodeCmd(cache);
        if (raw_result == null) {
            return null;
        }
        return (Map<String, Object>) raw_result.get("data");
    }

    /**
     * Cache lookup for REST-style calls. The file is parsed as plain JSON with no decryption, and
     * the whole map is returned rather than one entry of it.
     */
    protected static Map<String, Object> readDataFromCacheRestful(String path, Map<String, Object> param) {
        String md5 = getMD5FromRequest(path, param);
        if (md5 == null) {
            return null;
        }
        String cache = StorageEngine.readFile(StorageEngine.getCachePath() + md5);
        if (cache == null) {
            return null;
        }
        Map raw_result;
        try {
            // Any content Gson cannot parse is treated as a miss instead of being thrown to the
            // caller.
            raw_result = gson.fromJson(cache, Map.class);
        } catch (Exception e) {
            return null;
        }
        if (raw_result == null) {
            return null;
        }
        return (Map<String, Object>) raw_result;

    }

    /**
     * Reads a REST-style cache entry off the main thread and delivers it on the main thread. The
     * lookup always uses readDataFromCacheRestful, even though the argument is named call.
     */
    public static void readCacheData(String call, Map<String, Object> param, ServerCacheCallBack cacheCallBack) {
        if (cacheCallBack == null) return;
        AsyncTask<Map<String, Object>, Integer, Map<String, Object>> task = new AsyncTask<Map<String, Object>, Integer, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Map<String, Object>... params) {
                // AsyncTask's varargs must all be maps, so the call name is carried in a one-entry
                // map under "cache_cmd_id". params[0] is that wrapper and params[1] is the
                // caller's parameter map.
                String path = StrUtils.o2s(params[0].get("cache_cmd_id"));

                return readDataFromCacheRestful(path, params[1]);
            }

            @Override
            protected void onPostExecute(Map<String, Object> tmp) {
                // The callback runs even on a miss, and then receives null.
                if (cacheCallBack != null) {
                    cacheCallBack.onCache(tmp);
                }
            }
        };
        Map<String, Object> path = new HashMap<String, Object>();
        path.put("cache_cmd_id", call);
        // A null param is hashed as JSON "null", while the call methods swap null for an empty
        // map, which hashes as "{}". Pass an empty map here to find entries stored by calls that
        // were given null.
        task.execute(path, param);
    }

    /**
     * Returns false when no key can be made or when StorageEngine reports a failed write.
     * Otherwise result is stored verbatim under the same key that the read methods use.
     */
    protected static boolean writeDataToCache(String call, Map<String, Object> param, String result) {

        String md5 = getMD5FromRequest(call, param);
        if (md5 == null) {
            return false;
        }
        return StorageEngine.writeFile(StorageEngine.getCachePath() + md5, result);
    }

    /**
     * Sends a command over plain HTTP and returns straight away. The value returned is only the
     * cached data (possibly stale, or null); the live response arrives later through the handler
     * and callback.
     */
    public static Map<String, Object> serverCall(String call, Map<String, Object> param, ServerCallback callback, boolean useCache) {
        // Null parameters become an empty map before encoding and hashing, so encodeCmd and the
        // cache key both see "{}".
        if (param == null) {
            param = new HashMap<String, Object>();
        }
        HttpResponseHandler handler = new HttpResponseHandler();
        handler.setCallName(call);
        handler.setCallParams(param);
        handler.setCallback(callback);
        handler.setCache(useCache);
        String str = encodeCmd(call, param);
        String md5 = getMD5FromRequest(call, param);
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(15, TimeUnit.SECONDS);
            mOkHttpClient = okBuilder.build();
        }
        // HttpUrl percent-encodes the payload put in "string". Both app_version and version carry
        // the same value from getAppVersion().
        HttpUrl.Builder builder = HttpUrl.parse(NetLibConfig.SERVER_PATH_HTTP).newBuilder().
                setQueryParameter("string", str).
                addQueryParameter("app_version", BaseApplication.getInstance().getAppVersion()).
                addQueryParameter("version", BaseApplication.getInstance().getAppVersion());

        // The MD5 tag is what cancelCall matches on; it equals the cache key for the same call and
        // parameters.
        Request request = new Request.Builder()
                .tag(md5)
                .url(builder.build())
                .build();

        // enqueue returns at once. The handler runs later on an OkHttp dispatcher thread.
        mOkHttpClient.newCall(request).enqueue(handler);
        if (useCache) {

            // This synchronous file read runs on the calling thread after the request is already
            // queued.
            return readDataFromCache(call, param);
        }
        return null;
    }

    /**
     * 取消调用接口
     *
     * @param call
     * @param param
     */
    public static void cancelCall(String call, Map<String, Object> param) {
        if (mOkHttpClient == null)
            return;
        // Applies the same null-to-empty-map substitution as the call methods, so the tag computed
        // here matches theirs.
        if (param == null)
            param = new HashMap<String, Object>();
        String tag = getMD5FromRequest(call, param);
        // The dispatcher keeps waiting and in-flight calls in separate lists, and a request can be
        // in either one, so both lists are scanned.
        for (Call i : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(i.request().tag())) {
                i.cancel();
            }
        }
        for (Call i : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(i.request().tag())) {
                i.cancel();
            }
        }
    }

    /**
     * 取消所有调用
     */
    public static void cancelCallAll() {
        // Cancels every call on the shared dispatcher, including HTTPS ones. Calls from
        // serverCallWithCookie are not reached, because each of those runs on its own client.
        if (mOkHttpClient == null)
            return;
        for (Call i : mOkHttpClient.dispatcher().queuedCalls()) {
            i.cancel();
        }
        for (Call i : mOkHttpClient.dispatcher().runningCalls()) {
            i.cancel();
        }
    }

    /**
     * Convenience overload with the cache read turned off, so it always returns null.
     */
    public static Map<String, Object> serverCall(String call, Map<String, Object> param, ServerCallback callback) {
        return serverCall(call, param, callback, false);
    }

    private static String encodeCmd(String call, Map<String, Object> params) {
        Map<String, Object> cmd = new HashMap<String, Object>();
        Map<String, Object> head = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        cmd.put("head", head);
        // This empty data map is only a placeholder: the caller's params replace it below, before
        // serialization.
        cmd.put("data", data);
        head.put("command_id", call);
        head.put("terminal_name", android.os.Build.MODEL);
        head.put("app_id", BaseApplication.getInstance().getAppID());
        // The password field is always sent empty.
        head.put("user_password", "");
        head.put("resource", "app_android");
        head.put("osName", Build.VERSION.RELEASE);
        head.put("user_id", DE.getUserId());
        head.put("appVersion", BaseApplication.getInstance().getAppVersion());
        head.put("terminal_id", BaseApplication.getInstance().getUUID());
        cmd.put("data", params);
        Gson json = new Gson();
        String str;
        // The whole envelope is serialized first and then encrypted as one string, with the key
        // that VerificateUtil.getRemak3() returns.
        if ("true".equals(encryption)) {
            str = json.toJson(cmd);
            return DES.encryptDES(str, VerificateUtil.getRemak3());
        } else {
            return json.toJson(cmd);
        }
    }

    // Only what would split the query is escaped; escapes a caller wrote itself stay as they are.
    private static String encodeParam(Object value) {
        // For example, the value a&b=c becomes a%26b%3Dc, so it stays one query value.
        // serverCallRest is the only method here that applies this escaping.
        return StrUtils.o2s(value).replace("&", "%26").replace("=", "%3D").replace("#", "%23");
    }

    /**
     * Returns null when raw is null or cannot be parsed as classOfT; parse exceptions are
     * swallowed.
     */
    public static Object fromJson(String raw, Class classOfT) {
        Object result = null;
        try {
            result = gson.fromJson(raw, classOfT);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Decrypts or not according to the encryption field.
     */
    public static Map<String, Object> decodeCmd(String raw) {
        if ("true".equals(encryption)) {
            String json = DES.decryptDES(raw, VerificateUtil.getRemak3());
            return (Map<String, Object>) fromJson(json, Map.class);
        } else {
            return (Map<String, Object>) fromJson(raw, Map.class);
        }
    }

    /**
     * The flag overrides the encryption field, and blank input returns null before any decryption
     * is attempted.
     */
    public static Map<String, Object> decodeCmd(String raw, boolean flag) {
        if (StrUtils.isBlank(raw)) {
            return null;
        } else if (flag) {
            String json = DES.decryptDES(raw, VerificateUtil.getRemak3());
            return (Map<String, Object>) fromJson(json, Map.class);
        } else {
            return (Map<String, Object>) fromJson(raw, Map.class);
        }
    }

    /**
     * Same envelope and caching as serverCall, but the request is sent to SERVER_PATH_HTTPS
     * through the certificate-aware client.
     */
    public static Map<String, Object> serverCallHttps(String call, Map<String, Object> param, ServerCallback callback, boolean useCache) {

        HttpResponseHandler handler = new HttpResponseHandler();
        if (param == null) {
            param = new HashMap<String, Object>();
        }

        handler.setCallName(call);
        handler.setCallParams(param);
        handler.setCallback(callback);
        handler.setCache(useCache);
        String str = encodeCmd(call, param);
        String md5 = getMD5FromRequest(call, param);

        if (mOkHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(15, TimeUnit.SECONDS);
            mOkHttpClient = okBuilder.build();
        }
        // Built once, from the plain client, which is created first if it is still missing so that
        // newBuilder has a parent to copy.
        if (mOkHttpsClient == null) {
            OkHttpClient.Builder okBuilder = mOkHttpClient.newBuilder();
            okBuilder.connectTimeout(15, TimeUnit.SECONDS);
            boolean ownCertificate = false;
            try {
                // If tomcat.cer cannot be opened or loaded, the exception is logged. The builder
                // then keeps its default trust and ownCertificate stays false.
                HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(BaseApplication.getInstance().getApplicationContext().getAssets().open("tomcat.cer"), null, null);
                okBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
                ownCertificate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This effectively final copy is needed because the anonymous verifier below captures
            // it.
            final boolean trustsOnlyOwnCertificate = ownCertificate;
            okBuilder.hostnameVerifier(new HostnameVerifier() {
                private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The platform's standard hostname check runs first, and its acceptance is
                    // final.
                    if (defaultVerifier.verify(hostname, session)) {
                        return true;
                    }
                    //服务器使用自带证书（只信任 tomcat.cer）时，按配置的服务器主机名校验
                    HttpUrl server = HttpUrl.parse(NetLibConfig.SERVER_PATH_HTTPS);
                    // SERVER_PATH_HTTPS is parsed again on each check. If it cannot be parsed,
                    // server is null and the host is rejected. The hosts are compared
                    // case-insensitively.
                    return trustsOnlyOwnCertificate && server != null && server.host().equalsIgnoreCase(hostname);
                }
            });
            mOkHttpsClient = okBuilder.build();
        }
        // Unlike the HTTP path, only "version" is added; there is no "app_version" parameter.
        HttpUrl.Builder builder = HttpUrl.parse(NetLibConfig.SERVER_PATH_HTTPS).newBuilder().
                setQueryParameter("string", str).
                addQueryParameter("version", BaseApplication.getInstance().getAppVersion());

        Request request = new Request.Builder()
                .tag(md5)
                .url(builder.build())
                .build();

        mOkHttpsClient.newCall(request).enqueue(handler);
        if (useCache) {
            return readDataFromCache(call, param);
        }

        return null;
    }

    /**
     * Overload that sends no extra headers.
     */
    public static Map<String, Object> serverCallRest(String requestType, String path, Map<String, Object> urlParam, Object postParams, ServerCallback callback, boolean useCache) {
        return serverCallRest(requestType, path, urlParam, null, postParams, callback, useCache);
    }

    /**
     * Sends a REST request to GATEWAY_URI + path and returns straight away. The value returned is
     * the plain-JSON cache entry when useCache is set, otherwise null.
     */
    public static Map<String, Object> serverCallRest(String requestType, String path, Map<String, Object> urlParams, Map<String, Object> header, Object postParams, ServerCallback callback, boolean useCache) {
        Map<String, Object> params;
        if (urlParams == null) {
            params = new HashMap<String, Object>();
        } else {
            params = urlParams;
        }
        HttpResponseHandler handler = new HttpResponseHandler();
        handler.setCallName(path);
        handler.setCallParams(params);
        handler.setCallback(callback);
        handler.setRestful(true);
        handler.setCache(useCache);
        if (postParams == null) {
            postParams = new HashMap<String, Object>();
        }

        // The key and tag depend only on path and URL parameters, not on postParams. Two POSTs
        // that differ only in their body therefore share one cache file and one tag.
        String md5 = getMD5FromRequest(path, params);//获取缓存
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(20, TimeUnit.SECONDS);
            mOkHttpClient = okBuilder.build();
        }

        //拼接url参数
        StringBuilder sb = new StringBuilder();
        // i counts the entries already written, so "&" goes only between entries and skipped blank
        // values leave no gap. For example, {a:"1", b:"", c:"3"} gives "a=1&c=3".
        short i = 0;
        for (String key : params.keySet()) {
            if (StrUtils.isBlank(params.get(key))) {
                continue;
            }
            if (i > 0) {
                sb.append("&");
            }
            // A list repeats its key for every element. For example, key id with ["x","y"] gives
            // "id=x&id=y".
            if (params.get(key) instanceof List) {
                List list = (List) params.get(key);
                for (int k = 0; k < list.size(); k++) {
                    if (k == list.size() - 1) {
                        sb.append(String.format("%s=%s", key, encodeParam(list.get(k)), "utf-8"));
                    } else {
                        sb.append(String.format("%s=%s", key, encodeParam(list.get(k)) + "&", "utf-8"));
                    }
                }
            } else {
                sb.append(String.format("%s=%s", key, encodeParam(params.get(key)), "utf-8"));
            }
            i++;
        }
        // When path already has a query, such as "/list?x=1", the parameters are joined with "&",
        // giving "/list?x=1&b=2". An empty parameter string leaves a trailing separator.
        HttpUrl.Builder builder = HttpUrl.parse(NetLibConfig.GATEWAY_URI + path + (path.contains("?") ? "&" : "?") + sb.toString()).newBuilder();
        Request.Builder requesBuilder = new Request.Builder();
        requesBuilder.addHeader("Connection", "keep-alive");
        requesBuilder.addHeader("platform", "android");
        requesBuilder.addHeader("phoneModel", Build.MODEL);
        requesBuilder.addHeader("systemVersion", Build.VERSION.RELEASE);
        requesBuilder.addHeader("Content-Type", "application/json");
        requesBuilder.addHeader("accept", "application/json");
        requesBuilder.addHeader("appVersion", BaseApplication.getInstance().getAppVersion());
        requesBuilder.addHeader("appVersionName", BaseApplication.getInstance().getAppVersionName());
        // The token is read from DE at the moment the request is built, so a token refreshed later
        // applies only to later requests.
        requesBuilder.addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN"));
        // Caller headers use addHeader, so a name that matches a default header is added a second
        // time rather than replacing it.
        if (header != null && header.size() > 0) {
            //获取头信息的迭代器
            Iterator<Map.Entry<String, Object>> it = header.entrySet().iterator();
            while (it.hasNext()) {
                //entry的输出结果如key0=value0等
                Map.Entry<String, Object> entry = it.next();
                //取出key的值
                String key = entry.getKey();
                //根据key，取出value的值
                Object value = entry.getValue();
                requesBuilder.addHeader(key, StrUtils.o2s(value));
            }
        }
        requesBuilder.tag(md5);

        if (!StrUtils.isBlank(DE.getGlobalVar("categoryId"))) {
            requesBuilder.addHeader("categoryId", DE.getGlobalVar("categoryId"));
        }
        // The method names are matched case-sensitively. A value like "get" takes the else branch,
        // finds no matching method and leaves OkHttp's default GET; the body built there is never
        // attached.
        if (requestType.equals("GET")) {
            requesBuilder.url(builder.build());
        } else {
            // A null postParams was replaced by an empty map earlier, so the body is at least
            // "{}".
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(postParams));
            if (requestType.equals("POST")) {
                requesBuilder.url(builder.build()).post(body);
            } else if (requestType.equals("PUT")) {
                requesBuilder.url(builder.build()).put(body);
            } else if (requestType.equals("DELETE")) {
                requesBuilder.url(builder.build()).delete(body);
            } else {
                requesBuilder.url(builder.build());
            }
        }
        Request request = requesBuilder.build();
        mOkHttpClient.newCall(request).enqueue(handler);
        if (useCache) {
            return readDataFromCacheRestful(path, params);
        }

        return null;
    }

    /**
     * Blocking variant: it runs the request on the calling thread, which Android forbids for
     * network I/O on the main thread. It returns {"data": parsed body} for a 200 response and null
     * otherwise.
     */
    public static Map<String, Object> serverSyncCallRest(String requestType, String path, Map<String, Object> urlParams, Object postParams, boolean useCache) {
        Map<String, Object> params;
        if (urlParams == null) {
            params = new HashMap<String, Object>();
        } else {
            params = urlParams;
        }
        if (postParams == null) {
            postParams = new HashMap<String, Object>();
        }

        String md5 = getMD5FromRequest(path, params);//获取缓存
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(50, TimeUnit.SECONDS);
            mOkHttpClient = okBuilder.build();
        }

        //拼接url参数
        StringBuilder sb = new StringBuilder();
        short i = 0;
        for (String key : params.keySet()) {
            if (StrUtils.isBlank(params.get(key))) {
                continue;
            }
            if (i > 0) {
                sb.append("&");
            }
            if (params.get(key) instanceof List) {
                List list = (List) params.get(key);
                for (int k = 0; k < list.size(); k++) {
                    if (k == list.size() - 1) {
                        // Values go in as StrUtils.o2s gives them, without the encodeParam
                        // escaping that serverCallRest applies.
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)), "utf-8"));
                    } else {
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)) + "&", "utf-8"));
                    }
                }
            } else {
                sb.append(String.format("%s=%s", key, StrUtils.o2s(params.get(key)), "utf-8"));
            }
            i++;
        }
        HttpUrl.Builder builder = HttpUrl.parse(NetLibConfig.GATEWAY_URI + path + (path.contains("?") ? "&" : "?") + sb.toString()).newBuilder();
        // Unlike serverCallRest, no appVersionName, categoryId or caller-supplied headers are
        // added.
        Request.Builder requesBuilder = new Request.Builder().
                addHeader("Connection", "keep-alive").
                addHeader("platform", "android").
                addHeader("phoneModel", Build.MODEL).
                addHeader("systemVersion", Build.VERSION.RELEASE).
                addHeader("Content-Type", "application/json").
                addHeader("accept", "application/json").
                addHeader("appVersion", BaseApplication.getInstance().getAppVersion()).
                addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN")).
                tag(md5);
        if (requestType.equals("GET")) {
            requesBuilder.url(builder.build());
        } else {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(postParams));
            if (requestType.equals("POST")) {
                requesBuilder.url(builder.build()).post(body);
            } else if (requestType.equals("PUT")) {
                requesBuilder.url(builder.build()).put(body);
            } else if (requestType.equals("DELETE")) {
                requesBuilder.url(builder.build()).delete(body);
            } else {
                requesBuilder.url(builder.build());
            }
        }
        Request request = requesBuilder.build();
        Response response;
        try {
            response = mOkHttpClient.newCall(request).execute();
            // An OkHttp response body can be read only once, so its text is kept in statusText for
            // every branch below.
            String statusText = response.body().string();
            if (response.code() == 200) {
                Gson gson = new Gson();
                // Parsing into Object accepts arrays and primitives as well as objects. The parsed
                // value is always wrapped under "data", so the result has the same shape as a
                // command-style result.
                Object object = gson.fromJson(statusText, Object.class);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("data", object);
                String json = gson.toJson(result);
                if (useCache)
                    ServerEngine.writeDataToCache(path, params, json);
                return result;
            } else if (response.code() == 400 || response.code() == 401) {
                LogUtil.d("", "FLAG----令牌过期");
                C2AuthUtils.getInstance(BaseApplication.getInstance().getApplicationContext()).c2UpdateToken(null);
            }

            if (response.code() == 200)
                if (useCache)
                    ServerEngine.writeDataToCache(path, params, statusText);
        } catch (Exception e) {
            // Network failures and Gson parse errors end here, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like serverCallRest, but the base URL comes from the caller instead of GATEWAY_URI,
     * and no caller headers or categoryId are sent.
     */
    public static Map<String, Object> serverCallNoGateway(String url, String requestType, String path, Map<String, Object> urlParams, Object postParams, ServerCallback callback, boolean useCache) {
        Map<String, Object> params;
        if (urlParams == null) {
            params = new HashMap<String, Object>();
        } else {
            params = urlParams;
        }
        HttpResponseHandler handler = new HttpResponseHandler();
        handler.setCallName(path);
        handler.setCallParams(params);
        handler.setCallback(callback);
        handler.setRestful(true);
        handler.setCache(useCache);
        if (postParams == null) {
            postParams = new HashMap<String, Object>();
        }

        String md5 = getMD5FromRequest(path, params);//获取缓存
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(20, TimeUnit.SECONDS);
            mOkHttpClient = okBuilder.build();
        }

        //拼接url参数
        StringBuilder sb = new StringBuilder();
        short i = 0;
        for (String key : params.keySet()) {
            if (StrUtils.isBlank(params.get(key))) {
                continue;
            }
            if (i > 0) {
                sb.append("&");
            }
            if (params.get(key) instanceof List) {
                List list = (List) params.get(key);
                for (int k = 0; k < list.size(); k++) {
                    if (k == list.size() - 1) {
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)), "utf-8"));
                    } else {
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)) + "&", "utf-8"));
                    }
                }
            } else {
                sb.append(String.format("%s=%s", key, StrUtils.o2s(params.get(key)), "utf-8"));
            }
            i++;
        }
        // The separator is always "?", even when path already contains a query string.
        HttpUrl.Builder builder = HttpUrl.parse(url + path + "?" + sb.toString()).newBuilder();
        Request.Builder requesBuilder = new Request.Builder().
                addHeader("Connection", "keep-alive").
                addHeader("platform", "android").
                addHeader("phoneModel", Build.MODEL).
                addHeader("systemVersion", Build.VERSION.RELEASE).
                addHeader("Content-Type", "application/json").
                addHeader("accept", "application/json").
                addHeader("appVersion", BaseApplication.getInstance().getAppVersion()).
                addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN")).
                tag(md5);
        if (requestType.equals("GET")) {
            requesBuilder.url(builder.build());
        } else {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(postParams));
            if (requestType.equals("POST")) {
                requesBuilder.url(builder.build()).post(body);
            } else if (requestType.equals("PUT")) {
                requesBuilder.url(builder.build()).put(body);
            } else if (requestType.equals("DELETE")) {
                requesBuilder.url(builder.build()).delete(body);
            } else {
                requesBuilder.url(builder.build());
            }
        }
        Request request = requesBuilder.build();
        mOkHttpClient.newCall(request).enqueue(handler);
        if (useCache) {
            return readDataFromCacheRestful(path, params);
        }

        return null;
    }

    /**
     * 带cookie的请求,C2
     *
     * @param url         请求URL
     * @param requestType METHOD
     * @param path        网关请求url路径
     * @param urlParams   网关接口参数
     * @param postParams  请求请求体
     * @param callback    回调函数
     * @param useCache    是否使用缓存
     * @return Map<String, Object>, 同步返回或者为null
     */
    public static Map<String, Object> serverCallWithCookie(String url, String requestType, String path, Map<String, Object> urlParams, Object postParams, ServerCallback callback, boolean useCache) {
        Map<String, Object> params;
        if (urlParams == null) {
            params = new HashMap<String, Object>();
        } else {
            params = urlParams;
        }
        HttpResponseHandler handler = new HttpResponseHandler();
        handler.setCallName(path);
        handler.setCallParams(params);
        handler.setCallback(callback);
        handler.setRestful(true);
        handler.setCache(useCache);
        if (postParams == null) {
            postParams = new HashMap<String, Object>();
        }

        // As in the other REST methods, the key ignores the body.
        String md5 = getMD5FromRequest(path, params);//获取缓存
        //设置cookie
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(20, TimeUnit.SECONDS);
        // The cookie jar is installed only while a token is present. Without one, the client keeps
        // OkHttp's default jar, which sends no cookies.
        if (!StrUtils.isBlank(DE.getGlobalVar("C2_ACCESS_TOKEN")))
            okBuilder.cookieJar(new CookieJar() {
                private List<Cookie> cookies;

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Cookies stored from responses are kept, but loadForRequest below clears them
                    // before every request.
                    this.cookies = cookies;
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    // Each request gets a host-only C2AT cookie for the request's host, holding
                    // the token as read at send time.
                    Cookie cookie = new Cookie.Builder().hostOnlyDomain(url.host()).name("C2AT").value(DE.getGlobalVar("C2_ACCESS_TOKEN")).build();
                    if (cookies == null) {
                        cookies = new ArrayList<Cookie>();
                    }
                    // Clearing first guarantees the list holds exactly one cookie, however many
                    // the server has set before.
                    cookies.clear();
                    cookies.add(cookie);
                    return cookies;
                }

            });
        OkHttpClient client = okBuilder.build();
        //拼接url参数
        StringBuilder sb = new StringBuilder();
        short i = 0;
        for (String key : params.keySet()) {
            if (StrUtils.isBlank(params.get(key))) {
                continue;
            }
            if (i > 0) {
                sb.append("&");
            }
            if (params.get(key) instanceof List) {
                List list = (List) params.get(key);
                for (int k = 0; k < list.size(); k++) {
                    if (k == list.size() - 1) {
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)), "utf-8"));
                    } else {
                        sb.append(String.format("%s=%s", key, StrUtils.o2s(list.get(k)) + "&", "utf-8"));
                    }
                }
            } else {
                sb.append(String.format("%s=%s", key, StrUtils.o2s(params.get(key)), "utf-8"));
            }
            i++;
        }
        HttpUrl.Builder builder = HttpUrl.parse(url + path + "?" + sb.toString()).newBuilder();
        Request.Builder requesBuilder = new Request.Builder().
                addHeader("Connection", "keep-alive").
                addHeader("platform", "android").
                addHeader("phoneModel", Build.MODEL).
                addHeader("systemVersion", Build.VERSION.RELEASE).
                addHeader("Content-Type", "application/json").
                addHeader("accept", "application/json").
                addHeader("appVersion", BaseApplication.getInstance().getAppVersion()).
                addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN")).
                tag(md5);
        if (requestType.equals("GET")) {
            requesBuilder.url(builder.build());
        } else {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(postParams));
            if (requestType.equals("POST")) {
                requesBuilder.url(builder.build()).post(body);
            } else if (requestType.equals("PUT")) {
                requesBuilder.url(builder.build()).put(body);
            } else if (requestType.equals("DELETE")) {
                requesBuilder.url(builder.build()).delete(body);
            } else {
                requesBuilder.url(builder.build());
            }
        }
        Request request = requesBuilder.build();
        List<Cookie> cookies = client.cookieJar().loadForRequest(request.url());
        StringBuilder sbCookie = new StringBuilder();
        if (cookies != null && cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                sbCookie.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        // The request is queued on the client built for this call, and its response goes to the
        // handler like the other REST calls.
        client.newCall(request).enqueue(handler);
        if (useCache) {
            return readDataFromCacheRestful(path, params);
        }

        return null;
    }

    /**
     * 读取缓存数据接口
     */
    public interface ServerCacheCallBack {
        /**
         * Called on the main thread from onPostExecute with the cached map, or with null on a
         * miss.
         */
        public void onCache(Map<String, Object> tmp);
    }

}
