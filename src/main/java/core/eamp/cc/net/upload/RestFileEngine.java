/*
 * Sends local files to the server as multipart POST requests through OkHttp and reports each
 * outcome asynchronously through ServerCallback or ServerJSCallback. Each upload method turns a
 * file path into a form part through createProgressRequestBody. That body streams the file in
 * reads of up to 2048 bytes and logs the running total. The method then adds fixed device and app
 * headers plus either a bearer token read from DE or a caller-supplied cookie, and enqueues the
 * call. The single-file methods share the static mOkHttpClient, created on first use with
 * 30-second timeouts, while upLoadFiles builds its own client. A network failure is reported with
 * code 404 and a fixed message, and an HTTP error status is passed through unchanged.
 */
package core.eamp.cc.net.upload;

import android.os.Build;

import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.net.http.ServerCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 文件上传
 */
public class RestFileEngine {


    /**
     * ReqProgressCallBack:进度回调接口
     * 用于回调上传进度
     */
    public interface ReqProgressCallBack {
        /**
         * 回调进度
         *
         * @param total:总字节
         * @param current：当前上传字节
         */
        void onProgress(long total, long current);
    }

    /**
     * Created by whichever of upLoadFile, upLoadFileForJS or upLoadLogFile first finds it null.
     * Each call then derives its own client from it with newBuilder.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Convenience overload that uploads without a progress callback.
     */
    public static void upLoadFile(String chatType, String sessionId, Map params,
                                  final ServerCallback serverCallback) {
        upLoadFile(chatType, sessionId, params, null, serverCallback);
    }


    /**
     * 上传会话文件
     *
     * @param chatType       类型，为空时不带type参数
     * @param sessionId      会话id
     * @param params         含文件路径 "file"
     * @param callBack       进度回调
     * @param serverCallback 结果回调
     */
    public static void upLoadFile(String chatType, String sessionId, final Map params,
                                  ReqProgressCallBack callBack, final ServerCallback serverCallback) {
        String filePath = StrUtils.o2s(params.get("file"));
        // With chatType "image" and sessionId "abc" the path becomes
        // "/im/v1/sessions/abc/files?type=image". A blank chatType leaves the query string off.
        String fileTypePara = StrUtils.isBlank(chatType) ? "" : "?type=" + chatType;
        String url = NetLibConfig.GATEWAY_URI + String.format("/im/v1/sessions/%s/files%s", sessionId, fileTypePara);
        File file = new File(filePath);
        if (null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
        }
        String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
        String mimeTpye = FileUtil.getMIMEType(filePath);
        // One form part named "file". Its body reads the file only when OkHttp writes the request,
        // so the file must still exist at that moment.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, createProgressRequestBody(MediaType.parse(mimeTpye), file, callBack))
                .build();

        // The token is read from the "C2_ACCESS_TOKEN" global variable on every call, so a
        // refreshed token applies to the next upload.
        final Request request = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", mimeTpye)
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion())
                .addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN"))
                .url(url).post(multipartBody)
                .build();

        // A client from newBuilder shares the base client's connection pool and dispatcher.
        OkHttpClient client = mOkHttpClient.newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // enqueue returns at once. Both callback methods run on an OkHttp background thread, so
        // serverCallback must move to the UI thread itself if it needs to.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                if (serverCallback != null) {
                    // A transport failure, such as no connection or a timeout, is reported as code
                    // 404. The original params are handed back as extras, together with the
                    // sessionId.
                    serverCallback.serverCallback(sessionId, null, false, 404, "上传文件失败！", params);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String responseStr = response.body().string();
                    LogUtil.e("ContentValues", "response ----->" + responseStr);
                    if (serverCallback != null) {
                        Gson gson = new Gson();
                        // Gson parses into a generic Map, so JSON numbers arrive as Double values.
                        Map<String, Object> result = gson.fromJson(responseStr, Map.class);
                        serverCallback.serverCallback(sessionId, result, true, response.code(), "", params);

                    }

                } else {
                    // Closing the unread body releases the connection before the failure is
                    // reported.
                    response.close();
                    if (serverCallback != null) {
                        serverCallback.serverCallback(sessionId, null, false, response.code(), "上传文件失败！", params);
                    }
                }
            }
        });
    }


    /**
     * 上传单个文件
     *
     * @param params         含文件路径 "file"
     * @param callBack       进度回调
     * @param serverCallback 结果回调，返回列表中的第一项
     */
    public static void upLoadFile(final Map<String, Object> params,
                                  ReqProgressCallBack callBack, final ServerCallback serverCallback) {
        // Same request shape as the session upload, but sent to the general uploads endpoint and
        // with an empty sessionId in every callback.
        String filePath = StrUtils.o2s(params.get("file"));
        String url = NetLibConfig.GATEWAY_URI + "/app/v1/uploads/files";
        File file = new File(filePath);
        if (null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
        }
        String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
        String mimeTpye = FileUtil.getMIMEType(filePath);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, createProgressRequestBody(MediaType.parse(mimeTpye), file, callBack))
                .build();

        final Request request = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", mimeTpye)
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion())
                .addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN"))
                .url(url).post(multipartBody)
                .build();

        OkHttpClient client = mOkHttpClient.newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                if (serverCallback != null) {
                    serverCallback.serverCallback("", null, false, 404, "上传文件失败！", params);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    LogUtil.e("ContentValues", "response ----->" + responseStr);
                    if (serverCallback != null) {
                        Gson gson = new Gson();
                        // The response is expected to be a JSON array. Only its first element
                        // reaches the callback. A null or empty array is reported as a failure.
                        List<Map<String, Object>> files = gson.fromJson(responseStr, List.class);
                        if (files != null && files.size() > 0) {
                            // Only the first file entry from the server's array is passed on. Any
                            // further entries are dropped.
                            Map<String, Object> result = files.get(0);
                            serverCallback.serverCallback("", result, true, response.code(), "", params);
                        } else {
                            serverCallback.serverCallback("", null, false, response.code(), "上传文件失败！", params);
                        }

                    }

                } else {
                    response.close();
                    if (serverCallback != null) {
                        serverCallback.serverCallback("", null, false, response.code(), "上传文件失败！", params);
                    }
                }
            }
        });

    }


    /**
     * 上传多个文件
     *
     * @param params         含文件路径列表 "files"
     * @param callBack       进度回调
     * @param serverCallback 结果回调，列表放在 "data" 中
     */
    public static void upLoadFiles(Map<String, Object> params, ReqProgressCallBack callBack, final ServerCallback serverCallback) {

        // The "files" entry must be present, or files.size() throws. Each path becomes its own
        // part named "file0", "file1" and so on, so three paths give file0, file1 and file2.
        List<String> files = (List<String>) params.get("files");
        String url = NetLibConfig.GATEWAY_URI + "/app/v1/uploads/files";

        // With an empty list, build() gets no parts, and OkHttp's MultipartBody.Builder throws
        // IllegalStateException before any request is made.
        MultipartBody.Builder multipartBudy = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            File file = new File(filePath);
            String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
            // 获取文件的 MIME 类型
            String mimeTpye = FileUtil.getMIMEType(filePath);
            // 添加到 RequestBody 中
            multipartBudy.addFormDataPart("file" + i, fileName, createProgressRequestBody(MediaType.parse(mimeTpye), file, callBack));
        }

        // A new client is built on each call with 150-second timeouts. The shared mOkHttpClient is
        // not used here.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(150, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(150, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(150, TimeUnit.SECONDS);//设置连接超时时间
        OkHttpClient client = builder.build();

        final Request request = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion())
                .addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN"))
                .url(url).post(multipartBudy.build()).build();

        // The derived client lowers only the write timeout to 30 seconds. The read and connect
        // timeouts stay at 150 seconds.
        OkHttpClient client1 = client.newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        client1.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                if (serverCallback != null) {
                    serverCallback.serverCallback("", null, false, 404, "上传文件失败！", params);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    String responseStr = response.body().string();
                    LogUtil.e("ContentValues", "response ----->" + responseStr);
                    if (serverCallback != null) {
                        Gson gson = new Gson();
                        // Each element is a Gson-parsed map describing one uploaded file.
                        List<Map<String, Object>> fileList = gson.fromJson(responseStr, List.class);
                        // The whole list is wrapped under "data" in the result map. As with the
                        // single upload, an empty or null list is reported as a failure.
                        if (fileList != null && fileList.size() > 0) {
                            Map<String, Object> results = new HashMap<>();
                            results.put("data", fileList);
                            serverCallback.serverCallback("", results, true, response.code(), "", params);
                        } else {
                            serverCallback.serverCallback("", null, false, response.code(), "上传文件失败！", params);
                        }

                    }

                } else {
                    response.close();
                    if (serverCallback != null) {
                        serverCallback.serverCallback("", null, false, response.code(), "上传文件失败！", params);
                    }
                }
            }
        });


    }


    /**
     * 构造带进度的RequestBody
     *
     * @param contentType 内容类型
     * @param file        文件
     * @param callback    进度回调
     * @return RequestBody
     */
    public static RequestBody createProgressRequestBody(
            final MediaType contentType,
            final File file,
            final ReqProgressCallBack callback) {
        // The anonymous body reports the file's MIME type and its current size. It opens the file
        // only inside writeTo.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            // For a file that does not exist, File.length() returns 0.
            @Override
            public long contentLength() {
                //返回文件总字节数
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    // The file length is read once and passed on as the total for every progress
                    // report.
                    long remaining = contentLength();
                    long someTotal = 0;
                    // Each pass reads up to 2048 bytes into buf and writes exactly that many to
                    // the sink, which empties buf again. The loop ends when read returns -1 at end
                    // of file. For a 5000-byte file, the running totals would typically be 2048,
                    // 4096 and then 5000.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        someTotal += readCount;
                        LogUtil.e("ContentValues", "current------>" + someTotal);
                        progressCallBack(remaining, someTotal, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The file source is closed whether the copy finishes or throws.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    /**
     * 记录上传进度（只写日志）
     *
     * @param total    文件总字节
     * @param someByte 已上传到字节
     * @param callback 进度回调
     */
    private static void progressCallBack(long total, long someByte, ReqProgressCallBack callback) {
        // Writes the running byte count and the total to the debug log.
        LogUtil.d("", "FLAG----progressCallBack=" + someByte + "    total=" + total);
    }


    /**
     * Callback for uploads started for JS. The result arrives as the raw response text rather than
     * a parsed map.
     */
    public interface ServerJSCallback {
        /**
         * @param resultData data that will be transfered to js
         * @param success    result for transfer to js
         * @param msgCode    code for transfer to js
         * @param msgInfo    info for transfer to js
         * @param params     param for transfer to js
         * @return
         */
        boolean serverCallback(String resultData, boolean success, int msgCode, String msgInfo, Map<String, Object> params);
    }


    /**
     * 为JS上传文件
     *
     * @param filePath       文件路径
     * @param url            上传地址
     * @param cookie         请求Cookie
     * @param fieldName      表单字段名
     * @param callBack       进度回调
     * @param serverCallback 结果回调
     */
    public static void upLoadFileForJS(String filePath, String url,
                                       String cookie, String fieldName,
                                       ReqProgressCallBack callBack, final ServerJSCallback serverCallback) {

        // The caller supplies the target URL, the form field name and a Cookie header. No
        // Authorization header is added, unlike the other upload methods.
        File file = new File(filePath);
        if (null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
        }
        String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
        String mimeTpye = FileUtil.getMIMEType(filePath);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, fileName, createProgressRequestBody(
                        MediaType.parse(mimeTpye),
                        file, callBack))
                .build();

        final Request request = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", mimeTpye)
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion())
                .addHeader("Cookie", cookie)
                .url(url)
                .post(multipartBody)
                .build();

        OkHttpClient client = mOkHttpClient.newBuilder().writeTimeout(30, TimeUnit.SECONDS).build();
        client

                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                if (serverCallback != null) {
                    // The JS callbacks always receive null params.
                    serverCallback.serverCallback(null, false, 404, "上传文件失败！", null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    // If the response succeeds but its body is blank, the callback is not invoked
                    // at all.
                    String responseStr = response.body().string();
                    LogUtil.e("ContentValues", "response ----->" + responseStr);
                    if (serverCallback != null && !StrUtils.isBlank(responseStr)) {
                        serverCallback.serverCallback(responseStr, true, response.code(), "", null);
                    }
                } else {
                    // For a non-success status, the body is closed and only the status code
                    // reaches the callback.
                    response.close();
                    if (serverCallback != null) {
                        serverCallback.serverCallback(null, false, response.code(), "上传文件失败！", null);
                    }
                }
            }
        });
    }


    /**
     * Used by LocalLog.upload to send the log file to a fixed endpoint whose query string names
     * the target folder.
     */
    public static void upLoadLogFile(Map<String, Object> params, ReqProgressCallBack callBack, final ServerCallback serverCallback) {
        String filePath = StrUtils.o2s(params.get("file"));
        // The part is named "file", and its path comes from the "file" key of params.
        String url = NetLibConfig.GATEWAY_URI + "/service/v1/appfile/upload/s3?folder=logs/android&type=1";
        File file = new File(filePath);
        if (null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
        }
        String fileName = FileUtil.getFileNameByAbsolutePath(filePath);
        String mimeTpye = FileUtil.getMIMEType(filePath);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, createProgressRequestBody(MediaType.parse(mimeTpye), file, callBack))
                .build();

        // Headers match those of the other token-based uploads, including the current bearer
        // token.
        final Request request = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "android")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Content-Type", mimeTpye)
                .addHeader("accept", "application/json")
                .addHeader("appVersion", BaseApplication.getInstance().getAppVersion())
                .addHeader("Authorization", "Bearer " + DE.getGlobalVar("C2_ACCESS_TOKEN"))
                .url(url).post(multipartBody)
                .build();

        // Derived from the shared client, keeping 30-second timeouts throughout.
        OkHttpClient client = mOkHttpClient.newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Results come back on OkHttp's background thread, the same as for the other uploads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ContentValues", e.toString());
                if (serverCallback != null) {
                    serverCallback.serverCallback("", null, false, 404, "上传文件失败！", params);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // On success the response body is only logged. It is not parsed.
                    String responseStr = response.body().string();
                    LogUtil.e("ContentValues", "response ----->" + responseStr);
                    if (serverCallback != null) {

                        // Success carries a null result map and an empty sessionId. Only the flag
                        // and the status code tell the caller the outcome.
                        serverCallback.serverCallback("", null, true, response.code(), "", params);

                    }

                } else {
                    // The unread body is closed before the failure is reported.
                    response.close();
                    if (serverCallback != null) {
                        serverCallback.serverCallback("", null, false, response.code(), "上传文件失败！", params);
                    }
                }
            }
        });

    }

}
