package amap;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the address AMap's servers give a location fix (reverse geocoding; the servers can't
 * be had). The position itself comes through the real SDK from the device's GPS (Robolectric's
 * ShadowLocationManager); when the client was asked for addresses, a fix that came without one gets
 * the province, city, district, street, number, place name and address of the nearest place in the
 * local POI data (Pois) within 1000 m. A Robolectric shadow, listed in robolectric.properties.
 */
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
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
            if (needAddress && location != null && location.getErrorCode() == 0 && isBlank(location.getAddress())) {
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
