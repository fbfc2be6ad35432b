package engine;

import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's side of the audio bridge (native): device permission and recorded audio. */
@Implements(ClientAudioBridge.class)
public class ShadowClientAudioBridge {
    @Implementation
    protected static int setCanOpenAudioDevice(int canOpen) {
        Engine.get().canOpenAudioDevice = canOpen;
        return 0;
    }

    @Implementation
    protected static boolean getMultiMeeting() {
        return Engine.get().multiMeeting;
    }

    @Implementation
    protected static void onProcessRecordData(byte[] bytes, int len) {
        Engine.get().micData(len);
    }
}
