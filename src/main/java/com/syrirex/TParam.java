/*
 * Names the engine's settable parameters and gives each a fixed integer code, 1 through 15 in
 * declaration order, read through nValue.
 */
package com.syrirex;

/**
 * 引擎参数
 */
public enum TParam {
    T_SET_HEADIMG(1),
    T_SET_RECMODE(2),
    T_SET_AREA_LEFT(3),
    T_SET_AREA_TOP(4),
    T_SET_AREA_WIDTH(5),
    T_SET_AREA_HEIGHT(6),
    T_SET_BANK_LINE_STREAM(7),
    T_SET_BQ_WIDTH(8),
    T_SET_BQ_HEIGHT(9),
    T_SET_CHECKCOPY_MODE(10),
    T_SET_DETECT_MODE(11),
    T_SET_DOC_CUT(12),
    T_SET_EVALUE_QUALITY(13),
    T_SET_ROTATE_180(14),
    T_SET_SCAN_MODE(15);

    public final int nValue;

    TParam(int nValue) {
        this.nValue = nValue;
    }
}
