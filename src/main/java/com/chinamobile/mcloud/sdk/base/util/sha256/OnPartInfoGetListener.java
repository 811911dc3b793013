/*
 * Callback run once for each part record as the hashing loop produces it.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

public interface OnPartInfoGetListener {

  void onPartInfoGet(PartInfo partInfo);
}
