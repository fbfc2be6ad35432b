package engine;

import com.talletia.ucsp.vtcoresdk.jni.AuthAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's login (native): it asks the licence server first, which refuses. */
@Implements(AuthAgentNative.class)
public class ShadowAuthAgentNative {
    @Implementation
    protected static void loginMS90(String username, String password, int namePortMask, String dmToken) {
        Engine.get().login(username);
    }

    @Implementation
    protected static void login(String userName, String password) {
        Engine.get().login(userName);
    }

    @Implementation
    protected static void logout() {
        Engine.get().logout();
    }
}
