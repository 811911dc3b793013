/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in's own small place list, which the geocoder and the POI search work on (in place of
 * the SDK's online data). Each place: city, title, address, position.
 */
public final class Places {
    public static final class Place {
        public final String city;
        public final PoiItem item;

        Place(String city, PoiItem item) {
            this.city = city;
            this.item = item;
        }
    }

    private static final List<Place> places = Collections.synchronizedList(new ArrayList<Place>());

    static {
        add("兰州市", "校园卡服务中心", "城关区天水南路222号", 36.0471, 103.8602);
        add("兰州市", "第一教学楼", "城关区天水南路222号校内", 36.0480, 103.8612);
        add("兰州市", "图书馆", "城关区天水南路222号校内", 36.0492, 103.8625);
        add("兰州市", "体育场", "城关区天水南路222号校内", 36.0499, 103.8634);
        add("兰州市", "西站十字", "七里河区西津西路", 36.0690, 103.7610);
    }

    private Places() {
    }

    public static void add(String city, String title, String address, double latitude, double longitude) {
        places.add(new Place(city, new PoiItem(String.valueOf(places.size() + 1), new LatLonPoint(latitude, longitude), title, address)));
    }

    public static List<Place> all() {
        synchronized (places) {
            return new ArrayList<>(places);
        }
    }

    /** Distance in metres between two points (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude());
        double la2 = Math.toRadians(b.getLatitude());
        double dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
