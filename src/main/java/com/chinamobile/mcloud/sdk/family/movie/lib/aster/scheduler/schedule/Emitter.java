/*
 * Base class carrying a public, mutable int scheduler value for subclasses.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.schedule;

public class Emitter {
    public int scheduler;
}
