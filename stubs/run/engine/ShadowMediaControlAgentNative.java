package engine;

import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's media switches (native): microphone and loudspeaker of the call. */
@Implements(MediaControlAgentNative.class)
public class ShadowMediaControlAgentNative {
    @Implementation
    protected static void setMicEnabled(boolean enabled) {
        Engine.get().micEnabled = enabled;
    }

    @Implementation
    protected static void setSpeakerEnabled(boolean enabled) {
        Engine.get().speakerEnabled = enabled;
    }
}
