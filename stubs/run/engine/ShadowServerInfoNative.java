package engine;

import com.talletia.ucsp.vtcoresdk.jni.ServerInfoNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's server settings (native): the licence server it asks at login. */
@Implements(ServerInfoNative.class)
public class ShadowServerInfoNative {
    @Implementation
    protected static void setLicenseServerAddress(String address) {
        Engine.get().licenceAddress = address;
    }

    @Implementation
    protected static void setLicenseServerPort(int port) {
        Engine.get().licencePort = port;
    }

    @Implementation
    protected static String getLicenseServerAddress() {
        return Engine.get().licenceAddress;
    }

    @Implementation
    protected static int getLicenseServerPort() {
        return Engine.get().licencePort;
    }
}
