package engine;

import com.talletia.ucsp.vtcoresdk.jni.customClass.TR069DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the meeting licence server the engine asks at login (the address and port the app
 * sets with ServerInfoNative.setLicenseServerAddress/Port). It can't be had, and a licence is never
 * granted here: it keeps each request and refuses it.
 */
public final class LicenceServer {
    private static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private LicenceServer() {
    }

    static boolean admits(String address, int port, String user, TR069DeviceInfo device) {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("server", address + ":" + port);
        request.put("user", user);
        request.put("terminal", device.getBrand() + " " + device.getModel() + ", " + device.getOperatingSystem() + " "
                + device.getOperatingVersion() + ", " + device.getOperators());
        requests.add(request);
        return false;
    }

    /** The requests it refused, oldest first. */
    public static List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    static void reset() {
        requests.clear();
    }
}
