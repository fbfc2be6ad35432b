/*
 * Hands each native call-control method to the current Engine; sipUrlEx is ignored, and
 * reportStatistic starts reports only for type 1, stopping them otherwise.
 */
package engine;

import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's call control (native). */
@Implements(CallAgentNative.class)
public class ShadowCallAgentNative {
    @Implementation
    protected static void createCall(int profile, String number, String sipUrlEx) {
        Engine.get().createCall(profile, number);
    }

    @Implementation
    protected static void acceptCall(String callId, int profile) {
        Engine.get().acceptCall(callId, profile);
    }

    @Implementation
    protected static void rejectCall(String callId) {
        Engine.get().rejectCall(callId);
    }

    @Implementation
    protected static void hangupCall() {
        Engine.get().hangup();
    }

    @Implementation
    protected static void reportStatistic(int type) {
        Engine.get().statistics(type == 1);
    }
}
