package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * A folder of a share group.
 */
public class McsSGCatalogInfo extends McsCatalogInfo implements Serializable {
}
