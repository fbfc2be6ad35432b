package engine;

import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's logger (native): its lines go to the Android log under "vtcore". */
@Implements(LoggerNative.class)
public class ShadowLoggerNative {
    private static final String TAG = "vtcore";

    @Implementation
    protected static void trace(String msg) {
        Log.v(TAG, msg);
    }

    @Implementation
    protected static void debug(String msg) {
        Log.d(TAG, msg);
    }

    @Implementation
    protected static void info(String msg) {
        Log.i(TAG, msg);
    }

    @Implementation
    protected static void notice(String msg) {
        Log.i(TAG, msg);
    }

    @Implementation
    protected static void warn(String msg) {
        Log.w(TAG, msg);
    }

    @Implementation
    protected static void error(String msg) {
        Log.e(TAG, msg);
    }

    @Implementation
    protected static void critical(String msg) {
        Log.e(TAG, msg);
    }

    @Implementation
    protected static void fatal(String msg) {
        Log.wtf(TAG, msg);
    }
}
