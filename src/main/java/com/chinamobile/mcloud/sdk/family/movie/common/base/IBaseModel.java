/*
 * Model contract with a single network check that takes a Context.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

import android.content.Context;

public interface IBaseModel {
    boolean isNetWorkConnected(Context context);
}
