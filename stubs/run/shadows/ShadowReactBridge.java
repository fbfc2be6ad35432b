package shadows;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for React Native's native bridge library (libreactnativejni, loaded by
 * com.facebook.react.bridge.ReactBridge.staticInit), which is built for Android only and can't load on
 * the JVM: there is nothing to load. The native maps it backs (their classes are instrumented in
 * robolectric.properties) hold nothing; what the modules hand to JS goes through ShadowArguments.
 */
@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
