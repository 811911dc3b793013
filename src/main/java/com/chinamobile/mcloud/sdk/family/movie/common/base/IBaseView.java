/*
 * Marker type with no methods that bounds the view parameter of presenters.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

public interface IBaseView {
}
