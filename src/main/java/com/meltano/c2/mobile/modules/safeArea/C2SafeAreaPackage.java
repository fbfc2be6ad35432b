/*
 * Registers the safe-area native module with React Native. createNativeModules returns a single
 * C2SafeAreaModule built on the given context, and the package provides no view managers.
 */
package com.meltano.c2.mobile.modules.safeArea;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全区包：C2SafeAreaModule 模块
 */
public class C2SafeAreaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A mutable list, with a new module built on each call.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new C2SafeAreaModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list.
        return Collections.emptyList();
    }
}
