/*
 * React Native module that shows date and time picker dialogs on the host Activity, passing the JS
 * options and callback to the DatePicker and TimePicker fragments.
 */
package creator.eamp.cc.reactnative.datetime;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * RN 日期/时间选择：showDatePicker({year, month(0–11), day}, cb) 回调 (year, month, day)，
 * showTimePicker({hour, minute}, cb) 回调 (hour(0–23), minute)。
 */
public class RCTDateTimePicker extends ReactContextBaseJavaModule {

    /**
     * Host Activity given at construction; each dialog is attached to its fragment manager.
     */
    private Activity activity;

    public RCTDateTimePicker(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "RCTDateTimePicker";
    }

    @ReactMethod
    public void showDatePicker(final ReadableMap options, final Callback callback) {
        // React methods run off the main thread, so showing the fragment is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DatePicker(options, callback).show(activity.getFragmentManager(), "datePicker");
            }
        });
    }

    @ReactMethod
    public void showTimePicker(final ReadableMap options, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses a different fragment tag from the date picker, under the same Activity.
                new TimePicker(options, callback).show(activity.getFragmentManager(), "timePicker");
            }
        });
    }
}
