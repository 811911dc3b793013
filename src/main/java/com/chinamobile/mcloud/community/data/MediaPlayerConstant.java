/*
 * Named integer codes in two nested groups, WHAT and EXTRA, so code can compare error values
 * against names instead of literals.
 */
package com.chinamobile.mcloud.community.data;

public class MediaPlayerConstant {
    public static class WHAT{
        public static final int UNKNOWN = 1;
        public static final int ERROR_805 = 805;
    }

    public static class EXTRA{
        public static final int ERROR_MINUS_1 = -1;
        public static final int IO = -1004;
        public static final int NO_CONNECT = -1005;
    }
}
