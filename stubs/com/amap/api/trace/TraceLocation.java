/* Stand-in for the map SDK (not the SDK's code): only the members the app calls, working on the positions and places it is given. */
package com.amap.api.trace;

/** A point of a trace to be corrected (the app only keeps a list of them). */
public class TraceLocation {
}
