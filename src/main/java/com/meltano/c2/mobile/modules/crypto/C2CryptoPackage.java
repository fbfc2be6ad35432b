/*
 * React Native package that registers one native module, a new C2CryptoModule built with the given
 * context on each call, and no view managers.
 */
package com.meltano.c2.mobile.modules.crypto;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加密包：C2CryptoModule 模块
 */
public class C2CryptoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A mutable ArrayList is returned here, unlike the immutable empty list for view managers.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new C2CryptoModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
