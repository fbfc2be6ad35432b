/*
 * React Native package that registers the C2CameraModule native module and one view manager, a
 * C2QRCodeViewManager from the qrcode package, so the QR code view is available wherever this
 * package is added.
 */
package com.meltano.c2.mobile.modules.camera.module;

import com.meltano.c2.mobile.modules.qrcode.module.C2QRCodeViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义相机包：C2Camera 模块，二维码扫描视图 C2QRCodeView
 */
public class C2CameraPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new C2CameraModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit type argument makes singletonList produce a List<ViewManager> rather than a
        // list of the concrete manager type.
        return Collections.<ViewManager>singletonList(new C2QRCodeViewManager());
    }
}
