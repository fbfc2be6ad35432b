package amap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the place data of AMap's servers (they can't be had): the local POI data file beside
 * it (pois.json, AMap's GCJ-02 coordinates). The POI search, input tips and the address of a
 * location fix answer from it.
 */
final class Pois {
    private static final String FILE = "stubs/run/amap/pois.json";
    private static List<Poi> all;

    static final class Poi {
        String id;
        String name;
        String type;
        String province;
        String city;
        String district;
        String street;
        String number;
        String address;
        double latitude;
        double longitude;
    }

    private Pois() {
    }

    static synchronized List<Poi> all() {
        if (all == null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
                all = new Gson().fromJson(json, new TypeToken<List<Poi>>() {
                }.getType());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all;
    }

    /** Metres between two points on the earth's surface. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The place nearest to a point within the given metres, or null. */
    static Poi nearest(double lat, double lon, double within) {
        Poi best = null;
        for (Poi p : all()) {
            double d = distance(lat, lon, p.latitude, p.longitude);
            if (d <= within && (best == null || d < distance(lat, lon, best.latitude, best.longitude))) {
                best = p;
            }
        }
        return best;
    }

    /** Places whose name or address holds the keyword (every place for a blank keyword) in the city (any for a blank one). */
    static List<Poi> matching(String keyword, String city) {
        List<Poi> found = new ArrayList<>();
        for (Poi p : all()) {
            boolean named = keyword == null || keyword.trim().isEmpty()
                    || p.name.contains(keyword.trim()) || p.address.contains(keyword.trim());
            boolean inCity = city == null || city.isEmpty() || city.equals(p.province) || city.equals(p.city) || city.equals(p.district);
            if (named && inCity) {
                found.add(p);
            }
        }
        return found;
    }
}
