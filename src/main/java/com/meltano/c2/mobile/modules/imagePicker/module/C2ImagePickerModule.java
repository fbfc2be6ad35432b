package com.meltano.c2.mobile.modules.imagePicker.module;

import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import oa.eamp.cc.com.mobilezwapp.R;

/**
 * C2 图片选择模块
 */
public class C2ImagePickerModule extends ReactContextBaseJavaModule {

    /**
     * The module name JavaScript uses to reach this module.
     */
    public static final String REACT_CLASS = "C2ImagePicker";

    private Callback callback;

    C2ImagePickerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 打开相册选择图片
     * @param options picMax（最多张数），multiple（是否多选）
     * @param callback 结果回调：105201 与所选图片（fileName、fileUrl），105302 取消
     */
    @ReactMethod
    public void showImagePicker(final ReadableMap options, Callback callback) {

        // Stored in a field, so a second call before the result arrives replaces the callback that
        // receives it.
        this.callback = callback;

        // The picker screens read their settings and keep the selection in the shared manager; each
        // pick starts with nothing selected.
        C2ImagePickerBean imagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
        imagePickerBean.setPicMax(options.getInt("picMax"));
        imagePickerBean.setMultiple(options.getBoolean("multiple"));
        C2ImagePickerManager.sharedManager().clearC2ImageItemBeanCabinet();

        getReactApplicationContext().addActivityEventListener(mActivityEventListener);
        Activity currentActivity = getCurrentActivity();
        // This request code must match the check in onActivityResult and fit in 16 bits: the host
        // screen is an AppCompat activity.
        currentActivity.startActivityForResult(new Intent(getReactApplicationContext(), C2ImagePickerAlbumsActivity.class), 3305);
        currentActivity.overridePendingTransition(R.anim.modalin, R.anim.modalstay);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            // 105201 (confirm) returns the code plus the selected images in the order they were
            // picked; 105302 (cancel) returns only the code.
            if (requestCode == 3305 && callback != null) {
                WritableMap intentMap = Arguments.createMap();
                if (resultCode == Integer.valueOf("105201").intValue()) {
                    intentMap.putString("code", "105201");
                    WritableArray images = Arguments.createArray();
                    for (C2ImageItemBean imageItem : C2ImagePickerManager.sharedManager().getSelectedC2ImageItemBeans()) {
                        WritableMap image = Arguments.createMap();
                        image.putString("fileName", imageItem.getFile().getName());
                        image.putString("fileUrl", imageItem.getFile().getAbsolutePath());
                        images.pushMap(image);
                    }
                    callback.invoke(intentMap, images);
                    callback = null;
                }

                if (resultCode == Integer.valueOf("105302").intValue()) {
                    intentMap.putString("code", "105302");
                    callback.invoke(intentMap);
                    callback = null;
                }
            }
        }
    };
}
