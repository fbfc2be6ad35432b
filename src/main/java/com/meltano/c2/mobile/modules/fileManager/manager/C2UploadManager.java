package com.meltano.c2.mobile.modules.fileManager.manager;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
 * 文件上传管理
 * com.meltano.c2.mobile.modules.fileManager.manager
 */
public class C2UploadManager {
    /**
     * log TAG
     */
    public static String TAG = "C2UploadManager";
    /**
     * TAG_CODE
     */
    public static int TAG_CODE = 10202;
    /**
     * 文件managerPermissionName
     */
    public static String[] FILE_PERMISSION_NAME = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Because the field is static, the first instance to upload fetches the client from React
     * Native's provider and later instances reuse it.
     */
    private static OkHttpClient okHttpClient;

    private OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Each header value is used as a String, so a non-string value throws ClassCastException while
     * the request is built.
     */
    private Request requestWithPost(String url, HashMap header, RequestBody stringBody) {
        Request.Builder builder = new Request.Builder()
                .url(url).post(stringBody);
        if (header != null) {
            Set set = header.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> mapentry = (Map.Entry) iterator.next();
                builder.addHeader(mapentry.getKey(), mapentry.getValue());
            }
        }
        return builder.build();
    }

    public void uploadFile(Activity activity, HashMap map, C2FileManagerUploadListener listener) {

        HashMap source = (HashMap) map.get("source");
        String serverUrl = (String) map.get("url");
        String uri = (String) source.get("uri");
        if (uri.indexOf("/") == 0 || uri.indexOf("file://") != -1) {

            File file = new File(uri.replace("file://", ""));
            MediaType mediaType = MediaType.parse((String) source.get("type"));
            String fileName = (String) source.get("fileName");
            // The form field name falls back to the file name when name is absent.
            String imageName = map.get("name") != null ? (String) map.get("name") : fileName;
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(imageName, fileName, new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return mediaType;
                        }

                        @Override
                        public long contentLength() throws IOException {
                            // For a missing file getFileSize returns 0 and creates the file empty
                            // as a side effect.
                            return C2DirectoryManager.getFileSize(file);
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            Source source = null;
                            try {
                                source = Okio.source(file);
                                Buffer buffer = new Buffer();
                                long progress = 0;
                                long read;
                                // Reads up to 2048 bytes at a time and reports cumulative
                                // progress; a 5000-byte file reports 2048, 4096, then 5000 against
                                // a total of 5000. progress is local, so each call to writeTo
                                // counts again from zero.
                                while ((read = source.read(buffer, 2048)) != -1) {
                                    sink.write(buffer, read);
                                    listener.onProgress(file.length(), progress += read);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Wrapping the exception in IOException makes OkHttp fail the
                                // call, which then reaches onFailure below; this also covers
                                // exceptions thrown by the listener's onProgress.
                                throw new IOException(e);
                            } finally {
                                if (source != null) {
                                    source.close();
                                }
                            }
                        }
                    });

            HashMap formData = (HashMap) map.get("formData");
            if (formData != null) {
                Set<Map.Entry> st = formData.entrySet();
                for (Map.Entry me : st) {
                    // Keys and values are cast to String, so a non-string form value throws
                    // ClassCastException.
                    builder.addFormDataPart((String) me.getKey(), (String) me.getValue());
                }
            }

            MultipartBody multipartBody = builder.build();

            Request request = requestWithPost(serverUrl, map.get("header") != null ? (HashMap) map.get("header") : null, multipartBody);
            // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the
            // caller's thread.
            getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        listener.onFailure();
                        C2Log.e(TAG, "上传文件失败,远程地址:" + serverUrl + "；文件地址:" + file.getAbsolutePath());
                        C2Log.e(TAG, "上传文件失败返回结果:" + response.toString());
                        // A failed response is closed here, while a successful one goes to
                        // onFinish unclosed, so the listener has to read or close it.
                        response.close();
                        return;
                    }
                    listener.onFinish(response);
                }
            });


        } else {

            C2PermissionManager.requestMultiPermission(activity, FILE_PERMISSION_NAME, TAG_CODE, new C2PermissionManager.C2PermissionCallback() {
                @Override
                public void requestSuccess() {
                    // tempMap is a shallow copy, so its source is the same map edited on the next
                    // line, and the caller's map sees the new uri too.
                    HashMap tempMap = new HashMap(map);
                    // The resolved path is expected to start with / so that the recursive call
                    // takes the direct upload branch.
                    source.put("uri", C2FileUtils.getFilePathByUri(activity, Uri.parse(uri)));
                    tempMap.put("source", source);
                    tempMap.put("url", serverUrl);
                    uploadFile(activity, tempMap, listener);
                }

                @Override
                public void requestError(String[] permissionsError) {
                    // A refused permission ends the upload with onFailure, and no request is sent.
                    listener.onFailure();
                }
            });
        }
    }

}
