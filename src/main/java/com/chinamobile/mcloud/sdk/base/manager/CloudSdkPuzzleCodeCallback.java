/*
 * Callback pair for a puzzle verification code request, with separate success and failure methods
 * that each receive the response object.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeRsp;

public interface CloudSdkPuzzleCodeCallback {
    void getPuzzleCodeSuccess(McsGetPuzzleVerifyCodeRsp request);

    void getPuzzleCodeFailed(McsGetPuzzleVerifyCodeRsp errorObj);
}
