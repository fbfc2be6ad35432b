/*
 * Exposes a React Native module whose one method reads the string extra "data" from the current
 * activity's launching intent and passes it to JavaScript through the success callback, or passes
 * an exception's message to the error callback.
 */
package wxapi;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class IntentModule extends ReactContextBaseJavaModule {
    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace an already registered module with the same name.
        return true;
    }


    @ReactMethod
    public void dataToJS(Callback successCallback,Callback errorCallback) {


        try {

            Activity currentActivity = getCurrentActivity();
            Intent intent = currentActivity.getIntent();
            // A missing extra yields null, which goes to the success callback, not the error one.
            String data = intent.getStringExtra("data");
            successCallback.invoke(data);

        } catch (Exception e) {
            // No current activity or intent: the error is reported back
            errorCallback.invoke(e.getMessage());
        }
    }
}
