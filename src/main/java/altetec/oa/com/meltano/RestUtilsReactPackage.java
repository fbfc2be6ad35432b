/*
 * Exposes the RestUtilsAndroid native module to JavaScript through React Native, built with the
 * React context the framework passes in, and contributes no view managers.
 */
package altetec.oa.com.meltano;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加密工具包：RestUtilsAndroid 模块
 */
public class RestUtilsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and a new RestUtilsAndroid are created on every call, so each call hands back
        // its own module instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RestUtilsAndroid(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
