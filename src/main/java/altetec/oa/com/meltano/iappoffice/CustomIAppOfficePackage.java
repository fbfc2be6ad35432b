/*
 * Exposes the IAppOfficeModule native module to React Native, built with the React context passed
 * in, and contributes no view managers.
 */
package altetec.oa.com.meltano.iappoffice;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公文编辑包：IAppOffice 模块
 */
public class CustomIAppOfficePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list and module instance are made on each call; nothing is cached between React
        // contexts.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IAppOfficeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
