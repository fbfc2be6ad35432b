package amap;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for what AMap's servers give a location client (they can't be had): network positioning
 * and the address of a fix. The SDK itself runs: it reads the device's GPS (Robolectric's
 * ShadowLocationManager) and hands on its fixes. Where its network positioning fails for want of the
 * servers (cells, Wi-Fi, connection), the answer is the position the device's location providers
 * know (network, else GPS), turned into AMap's coordinates by the SDK's own converter; a key the
 * servers refuse stays refused. When the client was asked for addresses, a fix without one gets the
 * province, city, district, street, number, place name and address of the nearest place in the local
 * POI data (Pois) within 1000 m. A Robolectric shadow, listed in robolectric.properties.
 */
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    /** The SDK's error codes of network positioning that only the servers could have answered. */
    private static final List<Integer> NETWORK_FAILURES = Arrays.asList(
            AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO, AMapLocation.ERROR_CODE_FAILURE_CONNECTION,
            AMapLocation.ERROR_CODE_FAILURE_PARSER, AMapLocation.ERROR_CODE_FAILURE_LOCATION,
            AMapLocation.ERROR_CODE_FAILURE_CELL, AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);

    @RealObject
    private AMapLocationClient real;
    private boolean needAddress = true;

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        needAddress = option == null || option.isNeedAddress();
        reflector(Client.class, real).setLocationOption(option);
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        reflector(Client.class, real).setLocationListener(location -> {
            if (location != null && NETWORK_FAILURES.contains(location.getErrorCode())) {
                AMapLocation network = networkFix();
                location = network != null ? network : location;
            }
            if (needAddress && location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && isBlank(location.getAddress())) {
                Pois.Poi p = Pois.nearest(location.getLatitude(), location.getLongitude(), 1000);
                if (p != null) {
                    location.setProvince(p.province);
                    location.setCity(p.city);
                    location.setDistrict(p.district);
                    location.setStreet(p.street);
                    location.setNumber(p.number);
                    location.setPoiName(p.name);
                    location.setAddress(p.province + p.city + p.district + p.street + p.number);
                }
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    /** The device's own idea of where it is, as AMap's network positioning would answer it; null when it has none. */
    private static AMapLocation networkFix() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (known == null) {
                known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (known == null) {
                return null;
            }
            DPoint amap = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS)
                    .coord(new DPoint(known.getLatitude(), known.getLongitude())).convert();
            AMapLocation fix = new AMapLocation("lbs");
            fix.setLatitude(amap.getLatitude());
            fix.setLongitude(amap.getLongitude());
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            fix.setLocationType(AMapLocation.LOCATION_TYPE_WIFI);
            fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            return fix;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    @ForType(AMapLocationClient.class)
    interface Client {
        @Direct
        void setLocationOption(AMapLocationClientOption option);

        @Direct
        void setLocationListener(AMapLocationListener listener);
    }
}
