/*
 * Registers four native modules with React Native, each built from the React context, and no view
 * managers.
 */
package creator.eamp.cc.reactnative.rnpackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import creator.eamp.cc.reactnative.module.IMRNAbility;
import creator.eamp.cc.reactnative.module.ServerCall;
import creator.eamp.cc.reactnative.module.SplashScreen;
import wxapi.IntentModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册本应用自己的 RN 模块：ServerCall、IMRNAbility、SplashScreen、IntentModule
 */
public class EampReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list is rebuilt on each call, so each React context gets its own module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ServerCall(reactContext));
        modules.add(new IMRNAbility(reactContext));
        modules.add(new SplashScreen(reactContext));
        modules.add(new IntentModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list because none of these modules provide native views.
        return Collections.emptyList();
    }
}
