/*
 * Bridges JavaScript calls for upload, download, system download and file opening to the upload,
 * download and open-source managers. Each outcome reaches JavaScript as a callback whose first
 * argument is a map holding a code. Success codes are 1022xx and failure codes 1021xx, and the
 * last digit marks upload (1), download (2) or open (3). Progress is only logged. The constructor
 * places the React context in the shared C2FileManager before any call runs, and getConstants
 * exposes the directory names.
 */
package com.meltano.c2.mobile.modules.fileManager.module;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2OpenSourceManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2UploadManager;
import com.meltano.c2.mobile.modules.fileManager.manager.download.C2DownloadManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * React Native module exposed to JavaScript under the name "C2FileManager": upload, download and open
 * files.
 */
public class C2FileManagerModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2FileManager";

    /**
     * One upload manager and one download manager serve every call on this module instance, so
     * concurrent requests share them.
     */
    private final C2UploadManager uploadManager = new C2UploadManager();
    private final C2DownloadManager downloadManager = new C2DownloadManager();

    public C2FileManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The shared file manager keeps this context: downloads resolve their folders with it and
        // opened files are shared through its file provider.
        C2FileManager.shareManager().context = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to itself, so JavaScript can pass these constants straight back as dirMode.
        Map<String, Object> constants = new HashMap<>();
        constants.put(C2DirectoryManager.C2DIRECTORY_DOCUMENT, C2DirectoryManager.C2DIRECTORY_DOCUMENT);
        constants.put(C2DirectoryManager.C2DIRECTORY_CACHE, C2DirectoryManager.C2DIRECTORY_CACHE);
        constants.put(C2DirectoryManager.C2DIRECTORY_SYSTEM, C2DirectoryManager.C2DIRECTORY_SYSTEM);
        return constants;
    }

    /**
     * 上传文件
     * @param options url，source（uri、type、fileName），name，formData，header
     * @param callback 结果回调：102201 与服务端返回（data），102101 失败
     */
    @ReactMethod
    public void uploadFile(ReadableMap options, final Callback callback) {
        // Upload options go to the manager as a plain HashMap, while downloads receive the
        // ReadableMap itself. getCurrentActivity can return null when no activity is in the
        // foreground.
        uploadManager.uploadFile(getCurrentActivity(), options.toHashMap(), new C2FileManagerUploadListener() {
            @Override
            public void onProgress(long total, long sent) {
                // Progress is only logged at verbose level, because a React Native Callback can be
                // invoked just once and is kept for the final result.
                C2Log.v(REACT_CLASS, "上传进度:" + sent + "/" + total);
            }

            @Override
            public void onFailure() {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code", "102101");
                // A failure invokes the callback with the code map alone and no data argument.
                callback.invoke(resultMap);
            }

            @Override
            public void onFinish(Response response) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code", "102201");
                WritableMap dataMap = Arguments.createMap();
                try {
                    // body().string() reads the whole response into memory and closes the body, so
                    // it can be read only once.
                    dataMap.putString("data", response.body().string());
                } catch (IOException e) {
                    C2Log.e(REACT_CLASS, "读取上传结果出错" + e.toString());
                    // On a read failure the 102201 already set is overwritten with 102101, and the
                    // return stops the callback from being invoked a second time below.
                    resultMap.putString("code", "102101");
                    callback.invoke(resultMap);
                    return;
                }
                // Success passes two arguments: the code map, and a map whose data entry holds the
                // raw response text, for example ({code:"102201"}, {data:"..."}).
                callback.invoke(resultMap, dataMap);
            }
        });
    }

    /**
     * 下载文件
     * @param options source（uri、fileName），dirMode，override，tag，header
     * @param callback 结果回调：102202 与文件（tag、fileName、uri、fileSize、type），102102 失败
     */
    @ReactMethod
    public void downloadFile(ReadableMap options, final Callback callback) {
        downloadManager.downloadFile(options, new C2FileManagerDownloadListener() {
            @Override
            public void onFailure() {
                WritableMap resultMap = Arguments.createMap();
                // A failure invokes the callback with the code map alone and no file map.
                resultMap.putString("code", "102102");
                callback.invoke(resultMap);
            }

            @Override
            public void onProgress(long total, long sum) {
                // As with uploads, progress is only logged and never sent to JavaScript.
                C2Log.v(REACT_CLASS, "下载进度:" + sum + "/" + total);
            }

            @Override
            public void onFinish(Map result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code", "102202");
                // The result map is converted with nested maps kept and values typed as C2Utils
                // does, so a Long value arrives in JavaScript as a double.
                callback.invoke(resultMap, C2Utils.getWritableMapFromMap(result));
            }
        });
    }

    /**
     * 系统下载：绑定下载服务，由它交给系统下载管理器，下载完成后解除绑定
     * @param url 文件地址
     */
    @ReactMethod
    public void bindService(String url) {
        // Fire-and-forget: no callback is taken, so JavaScript gets no outcome from this call.
        downloadManager.bindService(url);
    }

    /**
     * 打开文件
     * @param source uri（如下载结果的 uri）
     * @param callback 结果回调：102203 已打开，102103 没有能打开它的应用
     */
    @ReactMethod
    public void openFile(ReadableMap source, final Callback callback) {
        File file = new File(source.getString("uri").replace("file://", ""));
        C2OpenSourceManager.openFile(getCurrentActivity(), file, new C2FileManagerOpenSourceListener() {
            @Override
            public void onSuccess() {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code", "102203");
                // Only the code is sent back, with no file details.
                callback.invoke(resultMap);
            }

            @Override
            public void onError() {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code", "102103");
                // 102103 is the only failure code here; nothing more reaches JavaScript about why
                // opening failed.
                callback.invoke(resultMap);
            }
        });
    }
}
