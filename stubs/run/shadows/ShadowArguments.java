package shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native half of React Native's com.facebook.react.bridge.Arguments: createMap() and
 * createArray() hand out WritableNativeMap/Array, whose C++ side (libreactnativejni) can't load on the
 * JVM. Here they are the Java-only map and array React Native itself provides, which is what the
 * modules' results reach the React Native host with (launcher.ReactHost).
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
