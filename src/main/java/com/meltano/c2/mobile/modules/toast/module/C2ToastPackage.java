/*
 * Registers the C2Toast native module with React Native and no view managers. Building the module
 * also hands the context to the shared toast manager.
 */
package com.meltano.c2.mobile.modules.toast.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 提示框包：C2Toast 模块
 */
public class C2ToastPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A single-element immutable list, holding a new module for each call.
        return Collections.<NativeModule>singletonList(new C2ToastModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
