package com.meltano.c2.mobile.modules.toast.module;

import com.meltano.c2.mobile.modules.toast.manager.C2ToastManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native module exposed to JavaScript under the name "C2Toast": the HUD of C2ToastManager.
 */
public class C2ToastModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2Toast";

    public C2ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The shared toast manager builds its HUD on this context's current activity.
        C2ToastManager.shareManager().setContext(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to itself, so JavaScript can pass these constants straight back as type.
        Map<String, Object> constants = new HashMap<>();
        constants.put(C2ToastManager.C2MobileToastCustom, C2ToastManager.C2MobileToastCustom);
        constants.put(C2ToastManager.C2MobileToastLoading, C2ToastManager.C2MobileToastLoading);
        constants.put(C2ToastManager.C2MobileToastProgress, C2ToastManager.C2MobileToastProgress);
        return constants;
    }

    /**
     * 显示提示框
     * @param options type（C2MobileToastTypeCustom 为图标加文字，其余为转圈），msg，iconFont，iconColor，contentColor，
     *                delayTime（毫秒后自动消失），needMask
     * @param callback 结果回调
     */
    @ReactMethod
    public void show(final ReadableMap options, final Callback callback) {
        // The HUD is a dialog and its timer a Handler of the calling thread, so both run on the UI
        // thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                C2ToastManager manager = C2ToastManager.shareManager();
                if (options.hasKey("iconColor")) {
                    manager.setIconColor(options.getString("iconColor"));
                }
                if (options.hasKey("contentColor")) {
                    manager.setContentColor(options.getString("contentColor"));
                }
                String msg = options.getString("msg");
                String iconFont = options.hasKey("iconFont") ? options.getString("iconFont") : "";
                int delayTime = options.getInt("delayTime");
                boolean needMask = options.hasKey("needMask") && options.getBoolean("needMask");
                if (C2ToastManager.C2MobileToastCustom.equals(options.getString("type"))) {
                    manager.showCustomView(msg, iconFont, delayTime, needMask, callback);
                } else {
                    manager.showProgressView(msg, iconFont, delayTime, needMask, callback);
                }
            }
        });
    }

    /**
     * 关闭提示框
     * @param callback 结果回调：106202 已关闭，106102 没有提示框
     */
    @ReactMethod
    public void dismiss(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                C2ToastManager.shareManager().dismiss(callback);
            }
        });
    }
}
