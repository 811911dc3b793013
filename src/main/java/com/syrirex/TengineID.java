/*
 * Pairs each recognition engine constant with a fixed integer code, and converts a code back to
 * its constant.
 */
package com.syrirex;

/**
 * 识别引擎（证件类型）
 */
public enum TengineID {
    TUNCERT(0),
    /** 二代身份证人像面 */
    TIDCARD2(1),
    /** 二代身份证国徽面 */
    TIDCARDBACK(2),
    TIDBANK(3),
    TIDLPR(4),
    TIDJSZCARD(5),
    TIDXSZCARD(6),
    TIDTICKET(7),
    TIDSSCCARD(8),
    TIDPASSPORT(9),
    TIDBIZLIC(10),
    TIDEEPHK(11),
    TIDBQLABLE(12),
    TIDDOCUMENT(13);

    public final int nValue;

    TengineID(int nValue) {
        this.nValue = nValue;
    }

    public static TengineID valueOf(int nValue) {
        for (TengineID id : values()) {
            if (id.nValue == nValue) {
                return id;
            }
        }
        // Any code matching no constant, such as -1 or 14, yields TUNCERT rather than null.
        return TUNCERT;
    }
}
