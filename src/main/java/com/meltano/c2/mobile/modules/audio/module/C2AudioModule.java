/*
 * Exposes audio recording and playback to React Native JavaScript under the name C2Audio. Each
 * call is forwarded to the record or play manager of the shared C2AudioManager. The constructor
 * stores the React context on that manager, and the record manager later reads it to find its
 * output directory. startRecord first requests microphone and storage permissions. On success it
 * installs a listener and starts recording: a start event goes out through the device event
 * emitter, and when endRecord stops the recorder, the JavaScript callback gets a code map and the
 * recording details. Playback results reach the callback as a map holding only a code.
 */
package com.meltano.c2.mobile.modules.audio.module;

import android.Manifest;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.audio.manager.C2AudioManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class C2AudioModule extends ReactContextBaseJavaModule{
    private ReactApplicationContext context;
    public static final String REACT_CLASS = "C2Audio";
    //定义注册音频权限返回的ID
    public final int AUDIO_PERMISSION_CODE = 110;

    //C2Audio所要求的权限
    private final String[] AUDIO_PERMISSION_NAME = new String[] {
            Manifest.permission.RECORD_AUDIO
            ,Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //C2Audio提供的回调名称
    public final static String C2MobileAudioRecordStart = "com.meltano.c2.mobile.audio.recordStart";
    public final static String C2MobileAudioRecordProgress = "com.meltano.c2.mobile.audio.recordProgress";

    public C2AudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        // This must happen before any recording, because the record manager asks this shared
        // manager for the context when it builds the file path.
        C2AudioManager.shareManager().setContext(context);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by this name.
        return REACT_CLASS;
    }

    /**
     * 录音方法
     * @param options 录音功能参数
     * @param callback 结果回调
     */
    @ReactMethod
    public void startRecord(ReadableMap options, final Callback callback) {

        //请求音频权限
        C2PermissionManager.requestMultiPermission(this.getCurrentActivity(), AUDIO_PERMISSION_NAME, AUDIO_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                // Each successful permission request replaces the listener, so only the callback
                // from the latest startRecord receives the result.
                C2AudioManager.shareManager().getC2AudioRecordManager().setCallback(new C2AudioRecordListener() {
                    @Override
                    public void onStart() {
                        C2Log.v("C2Audio","录音开始");
                        // Emitted with no payload, so JavaScript learns only that recording began.
                        sendEvent(C2MobileAudioRecordStart, null);
                    }

                    @Override
                    public void onProgress(double fileSize, long duration) {
                        C2Log.v("C2Audio","录音进度");
                    }
                    @Override
                    public void onPause() {
                        C2Log.v("C2Audio","录音暂停");
                    }

                    @Override
                    public void onResume() {
                        C2Log.v("C2Audio","恢复");
                    }

                    @Override
                    public void onEnd(Map result) {
                        C2Log.v("C2Audio","录音结束");
                        //回调结果
                        result.put("long",String.valueOf(result.get("long")));
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putString("code", "111302");
                        WritableMap audioMap = C2Utils.getWritableMapFromMap(result);
                        // A React Native callback can be invoked only once. Here it receives the
                        // code map first and the recording details second.
                        callback.invoke(resultMap,audioMap);
                    }
                }).start();//开始录音
            }

            @Override
            public void requestError(String[] permissionNames) {
                C2Log.w("C2Audio","授权失败了");
                //回调结果
                WritableMap resultMap = Arguments.createMap();
                // On refusal the callback gets only this code map, with no second argument.
                resultMap.putString("code", "111301");

                //错误回调
                callback.invoke(resultMap);
            }
        });
    }

    /**
     * 结束录音方法
     * @param callback
     */
    @ReactMethod
    public void endRecord(final Callback callback) {
        // The recording result reaches the callback given to startRecord, through the listener's
        // onEnd.
        C2AudioManager.shareManager().getC2AudioRecordManager().stop();
    }

    /**
     * 后台播放音频方法（暂未实现）
     * @param callback
     */
    @ReactMethod
    public void playOnBackground(ReadableMap options,final Callback callback) {

    }

    /**
     * 结束后台播放方法（暂未实现）
     * @param callback
     */
    @ReactMethod
    public void stopBackground(final Callback callback) {

    }

    /**
     * 播放音频方法
     * @param playParameters
     * @param callback
     */
    @ReactMethod
    public void play(ReadableMap playParameters, final Callback callback) {
        // Each play call passes a fresh listener, so each call's callback receives its own end or
        // error code.
        C2AudioManager.shareManager().getC2AudioPlayManager().play(playParameters, new C2AudioPlayListener() {
            @Override
            public void onStart() {
                C2Log.v("C2Audio","音频播放开始");
            }

            @Override
            public void onPause() {
                C2Log.v("C2Audio","音频播放暂停");
            }
            @Override
            public void onResume() {
                C2Log.v("C2Audio","音频播放恢复");
            }

            @Override
            public void onProgress(double fileSize, long duration) {

            }

            @Override
            public void onEnd() {
                C2Log.v("C2Audio","音频播放结束");
                //回调结果
                WritableMap resultMap = Arguments.createMap();
                // "111203" is sent on a normal end, "111103" on an error.
                resultMap.putString("code","111203");
                callback.invoke(resultMap);
            }

            @Override
            public void onError() {
                C2Log.v("C2Audio","音频播放错误");
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("code","111103");
                callback.invoke(resultMap);
            }
        });
    }

    /**
     * 结束播放音频方法
     * @param callback
     */
    @ReactMethod
    public void stop(ReadableMap stoppParameters, final Callback callback) {
        C2AudioManager.shareManager().getC2AudioPlayManager().stop();
    }

    /**
     * 发送事件给自定义事件
     * @param eventName 事件名称
     * @param params 参数
     */
    private void sendEvent(String eventName, WritableMap params) {
        (this.context)
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
