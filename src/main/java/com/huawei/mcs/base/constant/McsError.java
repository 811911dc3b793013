/*
 * Failure categories carried by McsResult and McsException.
 */
package com.huawei.mcs.base.constant;

/**
 * 请求失败的原因
 */
public enum McsError {
    McsError, IllegalInputParam, IllegalOutputParam, stateError, sdkInnerError, SocketError, NoResponse, HttpError,
    FsNotFound, FsChanged, xmlParseError
}
