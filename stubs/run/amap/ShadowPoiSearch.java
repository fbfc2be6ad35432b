package amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's POI search (its answers come from AMap's servers, which can't be had, and the
 * SDK offers no seam for another source): the members the app calls, answering from the local POI
 * data (Pois). A keyword matches a place's name or address; a circle bound keeps the places within
 * its radius, nearest first; pages are counted from 1, as the SDK's query counts them. A Robolectric
 * shadow, listed in robolectric.properties.
 */
@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {
    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query query) {
        this.query = query;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound bound) {
        this.bound = bound;
    }

    @Implementation
    protected PoiSearch.Query getQuery() {
        return query;
    }

    /** The answer arrives on the main thread, as the SDK hands it on. */
    @Implementation
    protected void searchPOIAsyn() {
        final PoiResult result = search();
        final PoiSearch.OnPoiSearchListener to = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (to != null) {
                to.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private PoiResult search() {
        List<Pois.Poi> found = Pois.matching(query.getQueryString(), bound == null ? query.getCity() : "");
        List<PoiItem> items = new ArrayList<>();
        for (Pois.Poi p : found) {
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.latitude, p.longitude), p.name, p.address);
            item.setProvinceName(p.province);
            item.setCityName(p.city);
            item.setAdName(p.district);
            item.setTypeDes(p.type);
            if (bound != null) {
                LatLonPoint c = bound.getCenter();
                int d = (int) Math.round(Pois.distance(c.getLatitude(), c.getLongitude(), p.latitude, p.longitude));
                if (d > bound.getRange()) {
                    continue;
                }
                item.setDistance(d);
            }
            items.add(item);
        }
        if (bound != null && bound.isDistanceSort()) {
            Collections.sort(items, Comparator.comparingInt(PoiItem::getDistance));
        }
        int size = query.getPageSize();
        int pageCount = (items.size() + size - 1) / size;
        int from = Math.min(items.size(), (query.getPageNum() - 1) * size);
        ArrayList<PoiItem> page = new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
        return PoiResult.createPagedResult(query, bound, new ArrayList<>(), new ArrayList<>(), size, pageCount, page);
    }
}
