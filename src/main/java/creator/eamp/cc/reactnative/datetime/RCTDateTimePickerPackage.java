/*
 * Registers a single RCTDateTimePicker module, bound to the Activity given to the constructor, and
 * no view managers.
 */
package creator.eamp.cc.reactnative.datetime;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册日期/时间选择模块 RCTDateTimePicker，对话框显示在宿主 Activity 上
 */
public class RCTDateTimePickerPackage implements ReactPackage {

    private Activity activity;

    public RCTDateTimePickerPackage(Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RCTDateTimePicker(reactContext, activity));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the module exposes no native views.
        return Collections.emptyList();
    }
}
