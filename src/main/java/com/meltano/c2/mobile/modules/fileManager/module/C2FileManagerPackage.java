/*
 * Registers two native modules with React Native in one package, FileHelperModule and
 * C2FileManagerModule, and contributes no view managers.
 */
package com.meltano.c2.mobile.modules.fileManager.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import altetec.oa.com.meltano.filemanager.FileHelperModule;

/**
 * 文件管理包：FileHelperModule、C2FileManager 模块
 */
public class C2FileManagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both modules get the same context. Arrays.asList returns a fixed-size list, so callers
        // cannot add to it or remove from it.
        return Arrays.<NativeModule>asList(new FileHelperModule(reactContext), new C2FileManagerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
