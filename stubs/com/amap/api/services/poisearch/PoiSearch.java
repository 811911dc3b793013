/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search on the stand-in's place list: places whose title holds the keyword, in the query's
 * city (any when empty) and within the bound, nearest first when the bound asks for it, one page.
 * When the city has none, the other cities that do are suggested.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            // The type is stored but searchPOI never reads it, so it narrows nothing, unlike the
            // SDK, where the type limits results to a category.
            this.type = type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() {
        final List<Places.Place> found = new ArrayList<>();
        List<SuggestionCity> elsewhere = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (!p.item.getTitle().contains(query.keyword)
                    || (bound != null && Places.distance(bound.center, p.item.getLatLonPoint()) > bound.radius)) {
                continue;
            }
            if (query.city.isEmpty() || query.city.equals(p.city)) {
                found.add(p);
            } else {
                elsewhere.add(new SuggestionCity(p.city, "", ""));
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(Places.distance(bound.center, a.item.getLatLonPoint()),
                            Places.distance(bound.center, b.item.getLatLonPoint()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < Math.min(found.size(), (query.pageNum + 1) * query.pageSize); i++) {
            page.add(found.get(i).item);
        }
        return new PoiResult(query, page, found.isEmpty() ? elsewhere : new ArrayList<SuggestionCity>());
    }

    public void searchPOIAsyn() {
        // The search runs at once on the calling thread, and only the callback is posted to the
        // main thread. The code passed is always 1000, whereas the SDK searches in the background
        // and reports failure codes.
        final PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
