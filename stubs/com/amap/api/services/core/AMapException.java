/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
