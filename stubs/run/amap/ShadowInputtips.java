package amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's input tips (the tips come from AMap's servers, which can't be had, and the SDK
 * offers no seam for another source): the members the app calls, answering from the local POI data
 * (Pois): the places whose name or address holds the typed text, in the query's city when it is
 * limited to it. A Robolectric shadow, listed in robolectric.properties.
 */
@Implements(value = Inputtips.class, isInAndroidSdk = false)
public class ShadowInputtips {
    private InputtipsQuery query;
    private Inputtips.InputtipsListener listener;

    @Implementation
    protected void __constructor__(Context context, InputtipsQuery query) {
        this.query = query;
    }

    @Implementation
    protected void setInputtipsListener(Inputtips.InputtipsListener listener) {
        this.listener = listener;
    }

    /** The tips arrive on the main thread, as the SDK hands them on. */
    @Implementation
    protected void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (Pois.Poi p : Pois.matching(query.getKeyword(), query.getCityLimit() ? query.getCity() : "")) {
            Tip tip = new Tip();
            tip.setID(p.id);
            tip.setName(p.name);
            tip.setAddress(p.address);
            tip.setDistrict(p.province + p.city + p.district);
            tip.setPostion(new LatLonPoint(p.latitude, p.longitude));
            tip.setTypeCode(p.type);
            tips.add(tip);
        }
        final Inputtips.InputtipsListener to = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (to != null) {
                to.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
