package engine;

import com.talletia.serviceucsp.vtcoresdk.conference.ParticipantStatusBase;
import com.talletia.serviceucsp.vtcoresdk.jni.ConferenceControlAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/** Stand-in for the engine's conference control (native), which the meeting server takes from the chair. */
@Implements(ConferenceControlAgentNative.class)
public class ShadowConferenceControlAgentNative {
    @Implementation
    protected static void endConference(String confNumber) {
        Engine.get().endConference();
    }

    @Implementation
    protected static boolean isChair() {
        return Engine.get().isChair();
    }

    @Implementation
    protected static ArrayList<ParticipantStatusBase> getTerminalList() {
        return Engine.get().terminalList();
    }

    @Implementation
    protected static void lockOrUnlockConf(boolean lock) {
        Engine.get().lock(lock);
    }

    @Implementation
    protected static void muteParticipant(String account) {
        Engine.get().mute(account, true);
    }

    @Implementation
    protected static void cancelMuteParticipant(String account) {
        Engine.get().mute(account, false);
    }

    @Implementation
    protected static void deleteParticipant(String account) {
        Engine.get().remove(account);
    }
}
