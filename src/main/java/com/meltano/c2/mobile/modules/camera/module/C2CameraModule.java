/*
 * React Native module that lets JavaScript open a custom camera screen and get the saved picture's
 * details back through a callback. showCamera stores the callback, asks for the camera permission
 * and, once it is granted, sets up the shared C2CameraManager and starts C2CameraActivity for a
 * result. The activity listener then turns the activity's result code into a callback call, taking
 * the image data from the manager's shared imageBean. getConstants exposes the three picture mode
 * names to JavaScript.
 */
package com.meltano.c2.mobile.modules.camera.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import oa.eamp.cc.com.mobilezwapp.R;

/**
 * C2 自定义相机模块
 */

public class C2CameraModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2Camera";

    /**
     * Request code given to the permission manager for the camera permission request; it is
     * separate from the activity request code used below.
     */
    public final int CAMERA_PERMISSION_CODE = 103;
    private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;

    /**
     * Holds the one pending JavaScript callback between showCamera and the activity result; a new
     * showCamera call replaces it.
     */
    private Callback callback;
    private ReadableMap cameraOtpions;

    C2CameraModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> getConstants() {

        // Each key maps to itself, so JavaScript reads the exact mode strings it should send back
        // as PicMode.
        Map<String, Object> constants = new HashMap<>();
        constants.put(C2CameraManager.C2MobileCamera_PicSHD, C2CameraManager.C2MobileCamera_PicSHD);
        constants.put(C2CameraManager.C2MobileCamera_PicHD, C2CameraManager.C2MobileCamera_PicHD);
        constants.put(C2CameraManager.C2MobileCamera_PicPre, C2CameraManager.C2MobileCamera_PicPre);
        return constants;
    }

    @ReactMethod
    public void showCamera(final ReadableMap options, Callback callback) {

        cameraOtpions = options;
        this.callback = callback;

        C2PermissionManager.requestPermission(getCurrentActivity(), CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                // Registered before the activity starts so its result reaches this module.
                getReactApplicationContext().addActivityEventListener(mActivityEventListener);

                final Activity currentActivity = getCurrentActivity();
                final Intent intent = new Intent(getReactApplicationContext(), C2CameraActivity.class);
                // Gives the manager the application context before the camera activity uses it,
                // and stores the requested picture mode in the shared imageBean.
                C2CameraManager.shareManager().setContext(getReactApplicationContext())
                        .imageBean.setPIC_MODE(options.getString("PicMode"));

                // This request code must match the check in onActivityResult, or the result is
                // ignored. It must fit in 16 bits: the host screen is an AppCompat activity.
                currentActivity.startActivityForResult(intent, Integer.valueOf("3304").intValue());
                // Replaces the default transition with the app's modal enter and stay animations.
                currentActivity.overridePendingTransition(R.anim.modalin, R.anim.modalstay);
            }

            @Override
            public void requestError(String[] permissions) {
                // On denial the refusal is only logged; the JavaScript callback is not invoked.
                C2Log.w(REACT_CLASS, "授权失败了");
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            // 103201 returns the code plus the image bean map. 103102 and 103103 (saving failed)
            // return only the code. Any other result code invokes nothing.
            if (requestCode == Integer.valueOf("3304").intValue()) {

                //相机Code返回是、否处理
                if (resultCode == Integer.valueOf("103201").intValue()) {
                    WritableMap intentMap = Arguments.createMap();
                    intentMap.putString("code", "103201");
                    // The map comes from the manager's shared imageBean, which getPhotoFile fills
                    // after a successful compression.
                    WritableMap map = C2CameraManager.shareManager().imageBean.getWritableMap();
                    callback.invoke(intentMap, map);
                }

                if (resultCode == Integer.valueOf("103102").intValue()) {
                    WritableMap intentMap = Arguments.createMap();
                    intentMap.putString("code", "103102");
                    callback.invoke(intentMap);
                }

                if (resultCode == Integer.valueOf("103103").intValue()) {
                    WritableMap intentMap = Arguments.createMap();
                    intentMap.putString("code", "103103");
                    callback.invoke(intentMap);
                }

                // Cleared after every result with this request code, whether or not it was
                // invoked, so each showCamera call leads to at most one callback invocation.
                callback = null;
            }
        }
    };
}
