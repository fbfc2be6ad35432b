package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Part of the start (Robolectric's side, not the app): the device's GPS receiver. Robolectric's
 * location stand-in (ShadowLocationManager) reports where the person carries the phone, once a
 * second of the device's time, as a receiver keeps reporting; the AMap SDK's own thread works on
 * each report in real time.
 */
public final class Gps {
    private static double latitude = Double.NaN;
    private static double longitude;

    private Gps() {
    }

    /** The person stands here (WGS-84, as a GPS receiver reports it); the receiver reports it at once. */
    public static void at(double lat, double lon) {
        latitude = lat;
        longitude = lon;
        report();
    }

    /** Keeps the receiver reporting until the condition holds; false after 20 s. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            report();
            Drive.idle(1000);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static void report() {
        if (Double.isNaN(latitude)) {
            return;
        }
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }
}
