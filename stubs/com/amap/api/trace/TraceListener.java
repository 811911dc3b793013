/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineId, String errorInfo);

    void onTraceProcessing(int lineId, int index, List<LatLng> segments);

    void onFinished(int lineId, List<LatLng> linepoints, int distance, int waitingtime);
}
