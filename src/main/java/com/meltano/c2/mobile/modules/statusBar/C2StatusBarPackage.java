/*
 * Registers nothing with React Native. Both factory methods return Collections.emptyList(), so
 * this package adds no native modules and no view managers.
 */
package com.meltano.c2.mobile.modules.statusBar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 状态栏包：本包暂无原生模块与视图
 */
public class C2StatusBarPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
