/*
 * Registers the C2ImagePicker native module with React Native and adds no view managers.
 */
package com.meltano.c2.mobile.modules.imagePicker.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 图片选择包：C2ImagePicker 模块
 */
public class C2ImagePickerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a new module with the given context and wraps it in an immutable
        // one-element list.
        return Collections.<NativeModule>singletonList(new C2ImagePickerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
