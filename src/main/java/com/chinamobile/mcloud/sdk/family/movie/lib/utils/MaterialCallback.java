/*
 * Reports a loaded MovieBean on success, or a failure with no details.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;

public interface MaterialCallback {
    void onSuccess(MovieBean movieBean);

    void onFail();
}
