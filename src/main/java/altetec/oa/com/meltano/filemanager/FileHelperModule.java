/*
 * Registers a React Native module named FileHelperModule whose FileUpload method takes an options
 * map and a completion callback, but as shown it does no work and never calls the callback.
 */
package altetec.oa.com.meltano.filemanager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class FileHelperModule extends ReactContextBaseJavaModule {
    public FileHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FileHelperModule";
    }
    @ReactMethod
    public  void FileUpload(ReadableMap options, Callback completedCallback) {

    }
}
