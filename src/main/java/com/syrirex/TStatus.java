/*
 * Names engine result codes and pairs each with its integer nValue; valueOf(int) turns a raw code
 * back into a constant, beside the built-in valueOf(String) that looks up by name.
 */
package com.syrirex;

/**
 * 引擎返回状态
 */
public enum TStatus {
    TR_FAIL(0),
    TR_OK(1),
    TR_ENGINE_ERROR(700),
    ERR_HTTP_RECEIVE_400(400),
    ERR_HTTP_RECEIVE_1001(1001),
    ERR_HTTP_RECEIVE_1002(1002),
    ERR_HTTP_RECEIVE_1003(1003),
    ERR_HTTP_RECEIVE_1004(1004),
    ERR_HTTP_RECEIVE_1005(1005),
    ERR_HTTP_RECEIVE_1006(1006),
    ERR_HTTP_RECEIVE_1007(1007),
    ERR_HTTP_RECEIVE_1008(1008),
    ERR_HTTP_RECEIVE_1009(1009),
    ERR_HTTP_RECEIVE_1010(1010),
    ERR_HTTP_RECEIVE_1011(1011),
    ERR_HTTP_RECEIVE_1100(1100),
    ERR_HTTP_RECEIVE_1101(1101),
    ERR_HTTP_LOCAL_2001(2001),
    ERR_HTTP_LOCAL_2002(2002),
    ERR_HTTP_LOCAL_2003(2003),
    ERR_HTTP_LOCAL_2004(2004),
    ERR_HTTP_LOCAL_2005(2005),
    ERR_HTTP_LOCAL_2006(2006),
    ERR_HTTP_RECEIVE_2007(2007);

    public final int nValue;

    TStatus(int nValue) {
        this.nValue = nValue;
    }

    /**
     * 未知的返回值作失败
     */
    public static TStatus valueOf(int nValue) {
        // This is a linear search over all constants. 700 gives TR_ENGINE_ERROR, while an unlisted
        // code such as 999 gives TR_FAIL, the same constant as code 0, so the two cannot be told
        // apart afterwards.
        for (TStatus status : values()) {
            if (status.nValue == nValue) {
                return status;
            }
        }
        return TR_FAIL;
    }
}
