package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.pragma;

/**
 * Configuration compile time options
 */
public class Pragma {
    /**
     * Compile-time constant, so blocks guarded by it are dropped while false.
     */
    public static final boolean ENABLE_VERBOSE = false;
}
