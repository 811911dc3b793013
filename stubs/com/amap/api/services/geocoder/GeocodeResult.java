/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.services.geocoder;

/** Result of a forward geocode (the app makes none). */
public class GeocodeResult {
}
