/*
 * Event that carries one int category code, which is meant to be matched against the static PIC,
 * VIDEO, DOCUMENT, MUSIC and OTHER values 1 to 5.
 */
package com.chinamobile.mcloud.sdk.base.event;

public class TypeRefreshEvent {

    public int type ;

    public static int PIC = 1;
    public static int VIDEO = 2;
    public static int DOCUMENT = 3;
    public static int MUSIC = 4;
    public static int OTHER = 5;

    public TypeRefreshEvent(int type) {
        this.type = type;
    }
}
