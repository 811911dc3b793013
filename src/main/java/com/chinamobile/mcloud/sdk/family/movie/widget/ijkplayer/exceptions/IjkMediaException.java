package com.chinamobile.mcloud.sdk.family.movie.widget.ijkplayer.exceptions;

/**
 * Root of an exception in the media
 */
public class IjkMediaException extends Exception {
    /**
     * Fixed serial version so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 7234796519009099506L;
    
}
