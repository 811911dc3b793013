/*
 * Marker interface for the picture chooser presenter; it declares no methods.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.choosePic.presenter;

public interface ITemplateChoosePicPresenter {
}
