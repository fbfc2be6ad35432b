package engine;

import com.talletia.ucsp.vtcoresdk.jni.VTCoreSDKAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's life cycle (native): initialised for a profile, then started. */
@Implements(VTCoreSDKAgentNative.class)
public class ShadowVTCoreSDKAgentNative {
    @Implementation
    protected static void initNative(String userName) {
        Engine.profile = userName;
    }

    @Implementation
    protected static void start(String confEnvironment) {
        if (Engine.profile == null || Engine.context == null) {
            throw new IllegalStateException("the engine starts after setClassLoader and initNative");
        }
        Engine.started = true;
    }
}
