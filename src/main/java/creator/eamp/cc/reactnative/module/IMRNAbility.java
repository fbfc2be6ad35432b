/*
 * Native module registered under the name "IMRNAbility", which exposes one bridge method that
 * writes the string it receives to the error log.
 */
package creator.eamp.cc.reactnative.module;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import core.eamp.cc.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @description  常规RN接口 RN通信类
 */
public class IMRNAbility extends ReactContextBaseJavaModule {
    private Context context;
    public IMRNAbility(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "IMRNAbility";
    }

    @Override
    public Map<String, Object> getConstants() {
        // The module exports no constants, so the JavaScript side sees an empty object.
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }
    @ReactMethod
    public void iseCallbackCall(String s) {
        // The value is only logged with an empty tag; nothing is returned to the caller.
        LogUtil.e("","FLAG----result:"+s);

    }
}
