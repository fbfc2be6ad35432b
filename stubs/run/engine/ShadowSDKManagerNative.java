package engine;

import com.talletia.ucsp.vtcoresdk.jni.SDKManagerNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's global settings (native). */
@Implements(SDKManagerNative.class)
public class ShadowSDKManagerNative {
    @Implementation
    protected static void setMultiMeeting(boolean enabled) {
        Engine.get().multiMeeting = enabled;
    }

    /** The app's files folder, where the engine and the grabber keep their files. */
    @Implementation
    protected static String getAppPath() {
        return Engine.context.getFilesDir().getPath() + "/";
    }

    @Implementation
    protected static int getSecVideoCaptureFPS() {
        return 5;
    }
}
